/*
 * Pins GameState's step timing for a run of length 60: 46 waiting steps, then running with a phase
 * change every second step. A final state 2 pass over phases 0 to 3 raises the score from 6 to 23,
 * and step() turns false after step 60.
 */
package runrun;

import static org.junit.Assert.*;

import org.junit.Test;

public class GameStateTest {

	@Test
	public void stepIsFalseUntilLengthIsSet()
	{
		assertFalse(new GameState(3, 1, 0, 0, 2, 0).step());
	}

	@Test
	public void stepWaitsRunsThenFinishes()
	{
		GameState s = new GameState(3, 1, 0, 0, 2, 0);
		s.setLength(60);
		for (int tick = 1; tick <= 46; tick++)
			assertTrue(s.step());
		assertEquals(0, s.state);
		assertEquals(0, s.score);

		assertTrue(s.step());//47
		assertEquals(1, s.state);
		assertEquals(6, s.score);
		int[] phases = {1, 1, 2, 2, 3, 3, 0, 0};//48到55，偶数拍换相
		for (int i = 0; i < phases.length; i++) {
			assertTrue(s.step());
			assertEquals(phases[i], s.phase);
		}
		assertEquals(6, s.score);

		for (int phase = 0; phase <= 3; phase++) {//56到59
			assertTrue(s.step());
			assertEquals(2, s.state);
			assertEquals(phase, s.phase);
		}
		assertEquals(23, s.score);
		assertTrue(s.step());//60
		assertFalse(s.step());
	}
}
