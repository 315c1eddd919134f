/*
 * Checks the player-facing flows end to end on one GameMIDlet shared by all tests, booted once in
 * MicroEmulator's headless host with an in-memory record store. Tests press keys through the
 * emulated display, fire form commands, and poll with waitFor, because the canvas thread and the
 * UI react asynchronously. Canvas state is static and shared, so each test leads back to the menu
 * itself, for example through goBack, open or back.
 */
package runrun;

import static org.junit.Assert.*;

import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** The player's jobs, on the MIDlet started once in MicroEmulator's headless host. */
public class GameMIDletTest {
	static GameCanvas canvas;
	static MIDletAccess host;
	static DisplayAccess display;

	@BeforeClass
	public static void startPhone()
	{
		// SpriteSheetTest calls this too, so the MIDlet is booted only if no instance exists yet.
		if (GameMIDlet.instance == null)
			Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "runrun.GameMIDlet"});
		canvas = GameMIDlet.instance.gameCanvas;
		host = MIDletBridge.getMIDletAccess(GameMIDlet.instance);
		display = host.getDisplayAccess();
	}

	static void waitFor(BooleanSupplier done) throws InterruptedException
	{
		// Polls every 50 ms for up to 300 tries, about 15 seconds, then fails if the condition
		// still does not hold.
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++)
			Thread.sleep(50);
		assertTrue(done.getAsBoolean());
	}

	static void key(int action) throws InterruptedException
	{
		display.keyPressed(canvas.getKeyCode(action));
		// Waits 200 ms so the key event, and a few 60 ms canvas loop passes, can take effect
		// before the test checks.
		Thread.sleep(200);
	}

	static InputForm open(int item) throws InterruptedException
	{
		canvas.goBack();
		// goBack resets the screen but not the cursor, so UP or DOWN sets the cursor explicitly
		// before FIRE; item 0 gives the phone form.
		key(item == 0 ? Canvas.UP : Canvas.DOWN);
		key(Canvas.FIRE);
		waitFor(() -> display.getCurrent() instanceof InputForm);
		return (InputForm) display.getCurrent();
	}

	static void enter(InputForm form, String text) throws InterruptedException
	{
		((TextField) form.get(0)).setString(text);
		// The OK-type command is delivered through the display as if the user had confirmed the
		// form.
		display.commandAction(new Command("", Command.OK, 0), form);
	}

	static void back() throws InterruptedException
	{
		display.commandAction(new Command("", Command.BACK, 0), display.getCurrent());
		waitFor(() -> display.getCurrent() == canvas);
	}

	static String record(int id) throws Exception
	{
		// Opens the store without creating it and decodes the bytes as UTF-8, the way GameCanvas
		// writes them.
		RecordStore rs = RecordStore.openRecordStore("runrun", false);
		String s = new String(rs.getRecord(id), "UTF-8");
		rs.closeRecordStore();
		return s;
	}

	static boolean playing()
	{
		return GameCanvas.player != null && GameCanvas.player.getState() == Player.STARTED;
	}

	@Test
	public void startsOnTheMenu() throws Exception
	{
		waitFor(() -> display.getCurrent() == canvas);
		assertEquals(0, GameCanvas.screenState);
	}

	@Test
	public void nameIsStoredAndPrefilled() throws Exception
	{
		enter(open(1), "小明");
		assertEquals("小明", record(1));
		back();
		assertEquals(0, GameCanvas.screenState);
		assertEquals("小明", GameCanvas.playerName);
		assertEquals("小明", ((TextField) open(1).get(0)).getString());
		back();
	}

	@Test
	public void phoneMustHaveElevenCharactersBeforeTheRunStarts() throws Exception
	{
		InputForm form = open(0);
		String before = GameCanvas.playerPhone;
		enter(form, "1380013");
		// Seven characters are rejected with an alert and leave both the phone and the menu
		// unchanged.
		waitFor(() -> display.getCurrent() instanceof Alert);
		assertEquals("请输入正确的手机号", ((Alert) display.getCurrent()).getString());
		assertEquals(before, GameCanvas.playerPhone);
		assertEquals(0, GameCanvas.screenState);

		enter(form, "13800138000");
		waitFor(() -> display.getCurrent() == canvas);
		assertEquals(1, GameCanvas.screenState);
		assertEquals("13800138000", record(2));
		assertTrue(playing());
		canvas.goBack();
	}

	@Test
	public void runGoesFromStartToResultAndBackToMenu() throws Exception
	{
		canvas.startGame();
		GameState runner = canvas.runner;
		int x = runner.posX;
		key(Canvas.LEFT);
		assertEquals(x - runner.getSpeed(), runner.posX);
		assertTrue(canvas.mirror);
		// The running state begins only after the waiting steps, when the score has first become
		// 6.
		waitFor(() -> runner.state == 1);
		assertEquals(6, runner.score);
		assertTrue(runner.getOffset() > 0);

		// 主角画在脚下，占位图为蓝色
		int feet = runner.posX + runner.getOffset();
		Image screen = Image.createImage(canvas.getWidth(), canvas.getHeight());
		canvas.paint(screen.getGraphics());
		int[] pixel = new int[1];
		// Reads one pixel two rows above the ground line at the feet; the mask drops the alpha
		// byte.
		screen.getRGB(pixel, 0, 1, feet, runner.posY - 2, 1, 1);
		assertEquals(0x3366CC, pixel[0] & 0xFFFFFF);

		waitFor(() -> GameCanvas.screenState == 2);
		assertEquals(23, runner.score);
		assertFalse(playing());
		key(Canvas.FIRE);
		assertEquals(0, GameCanvas.screenState);
	}

	@Test
	public void pauseDuringRunStopsMusicAndResumesOnKey() throws Exception
	{
		canvas.startGame();
		host.pauseApp();
		assertFalse(playing());
		// tick() increments counter, so an unchanged counter over 300 ms shows the run is not
		// being stepped while paused.
		Thread.sleep(100);
		int counter = canvas.runner.counter;
		Thread.sleep(300);
		assertEquals(counter, canvas.runner.counter);

		host.startApp();
		assertEquals(100, GameCanvas.screenState);
		key(Canvas.FIRE);
		assertEquals(1, GameCanvas.screenState);
		assertTrue(playing());

		canvas.goBack();
		// Pausing and resuming from the menu must bring back the menu, not the pause screen.
		host.pauseApp();
		host.startApp();
		assertEquals(0, GameCanvas.screenState);
	}
}
