/*
 * Tests SpriteSheet's binary loader and its frame drawing. The load test checks that every byte is
 * consumed and that lookups outside the loaded groups or cells return -1. The draw test sets
 * regions and frames directly on a 4x1 two-colour image and reads back pixels to check plain,
 * mirrored and edge-trimmed drawing.
 */
package runrun;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class SpriteSheetTest {

	@Test
	public void loadPlacesRegionsFramesAndCells() throws Exception
	{
		byte[] data = {
			5, 0,
			2, 0, 0, 4, 2, 2, 0, 4, 3,//两个区域
			1, 0, 0, 0, 0, 0, 0, 2, 0, 0, 0, -2, 1, 0, 0, 0,//一帧两部分
			1, 2, 0, 7, 0, 9};//一组两单元
		SpriteSheet s = new SpriteSheet();
		assertEquals(data.length, s.load(new DataInputStream(new ByteArrayInputStream(data))));
		assertEquals(5, s.imageId);
		assertEquals(2, s.getCount(0));
		assertEquals(0, s.getCellX(0, 1));
		assertEquals(9, s.getCellY(0, 1));
		assertEquals(5, s.sumHeights(0, 1));
		assertEquals(-1, s.getCellX(1, 0));
		assertEquals(-1, s.getCellY(0, 2));
		assertEquals(-1, s.getCellX(0, -1));
	}

	@Test
	public void drawFrameMirrorsAndTrimsAtTheImageEdge()
	{
		// Boots the shared emulated phone first, since this test creates images.
		GameMIDletTest.startPhone();
		// 左半红右半绿的4x1图
		SpriteSheet s = new SpriteSheet();
		s.image = Image.createImage(4, 1);
		Graphics g = s.image.getGraphics();
		g.setColor(0xFF0000);
		g.fillRect(0, 0, 2, 1);
		g.setColor(0x00FF00);
		g.fillRect(2, 0, 2, 1);
		s.regions = new byte[] {0, 0, 4, 1, 2, 0, 4, 1};
		s.frames = new byte[][] {{0, 0, 0, -1}, {1, 0, 0, -1}};

		assertArrayEquals(new int[] {0xFF0000, 0xFF0000, 0x00FF00, 0x00FF00}, draw(s, false, 0, 10));
		// Mirrored, the frame extends left of x 10 instead, so it is read from x 6 and its colours
		// come out reversed.
		assertArrayEquals(new int[] {0x00FF00, 0x00FF00, 0xFF0000, 0xFF0000}, draw(s, true, 0, 6));
		// 区域2超出图像右边，只画出两列
		assertArrayEquals(new int[] {0x00FF00, 0x00FF00, 0xFFFFFF, 0xFFFFFF}, draw(s, true, 1, 8));
	}

	/** Draws the frame at x 10, bottom 1, and reads four pixels from x. */
	private static int[] draw(SpriteSheet s, boolean mirror, int frame, int x)
	{
		Image screen = Image.createImage(20, 1);
		s.drawFrame(screen.getGraphics(), 10, 1, mirror, false, frame);
		int[] rgb = new int[4];
		screen.getRGB(rgb, 0, 4, x, 0, 4, 1);
		// Masking drops the alpha byte so only the RGB part is compared.
		for (int i = 0; i < 4; i++)
			rgb[i] &= 0xFFFFFF;
		return rgb;
	}
}
