/*
 * Runs the game on one canvas whose static screenState picks the screen: menu (0), run (1), result
 * (2) or pause (100). Key handling and painting both switch on that value. init reads the stored
 * name and phone and the hero sprite, then starts a thread that repaints and, on the run screen
 * when not paused, steps the run every 60 ms. When the runner's step() reports false, the music
 * stops and the result screen shows; any key there returns to the menu.
 */
package runrun;

import java.io.DataInputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

public final class GameCanvas extends Canvas implements Runnable {
	static GameMIDlet midlet;
	static int screenState;//画面状态，0菜单，1跑动，2结果，100暂停
	static int savedState;//暂停时保存的状态
	static boolean paused;
	static int musicId;//当前音乐id
	static Player player;
	static String playerName = "";
	static String playerPhone = "";
	GameState runner;//跑者
	SpriteSheet hero = new SpriteSheet();//主角精灵
	boolean mirror;//朝左时镜像
	int menuIndex;//菜单光标，0开始游戏，1玩家名称

	public void init(GameMIDlet m)
	{
		midlet = m;
		try {
			// 记录1名称，记录2手机号
			RecordStore rs = RecordStore.openRecordStore("runrun", true);
			// Records 1 and 2 are created empty on first use, so later getRecord and setRecord
			// calls with those ids find them.
			if (rs.getNumRecords() == 0) {
				rs.addRecord(null, 0, 0);
				rs.addRecord(null, 0, 0);
			}
			playerName = readRecord(rs, 1);
			playerPhone = readRecord(rs, 2);
			rs.closeRecordStore();
			// Any failure in this block is only printed and skips the loads after it, but the loop
			// thread below still starts.
			hero.load(new DataInputStream(getClass().getResourceAsStream("/hero.dat")));
			hero.loadImage();
		} catch (Exception e) {
			e.printStackTrace();
		}
		new Thread(this).start();
	}

	private static String readRecord(RecordStore rs, int id) throws Exception
	{
		byte[] b = rs.getRecord(id);
		return b == null ? "" : new String(b, "UTF-8");
	}

	private static void writeRecord(int id, String s)
	{
		try {
			RecordStore rs = RecordStore.openRecordStore("runrun", true);
			byte[] b = s.getBytes("UTF-8");
			rs.setRecord(id, b, 0, b.length);
			rs.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void saveName()
	{
		writeRecord(1, playerName);
	}

	public void savePhone()
	{
		writeRecord(2, playerPhone);
	}

	public void goBack()
	{
		screenState = 0;
		midlet.setScreen(this);
	}

	public void startGame()
	{
		runner = new GameState(3, 1, 20, getHeight() - 30, 2, 0);
		runner.setLength(120);
		mirror = false;
		screenState = 1;
		midlet.setScreen(this);
		playMusic(0);
	}

	static void playMusic(int id)
	{
		stopMusic(musicId);
		musicId = id;
		try {
			player = Manager.createPlayer(GameCanvas.class.getResourceAsStream("/music" + id + ".mid"), "audio/midi");
			player.setLoopCount(-1);//循环播放
			player.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	static void stopMusic(int id)
	{
		if (player == null)
			return;
		try {
			player.stop();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Nulling the player makes a second call return at once.
		player.close();
		player = null;
	}

	public void run()
	{
		while (true) {
			if (screenState == 1 && !paused)
				tick();
			repaint();
			try {
				Thread.sleep(60);
			} catch (InterruptedException e) {
			}
		}
	}

	private void tick()
	{
		int old = runner.state;
		if (!runner.step()) {
			stopMusic(musicId);
			screenState = 2;
			return;
		}
		if (runner.state == 1)
			runner.setOffset(runner.getOffset() + runner.getSpeed());//跑动前进
		// A state change restarts the new animation from its first frame before the counter is
		// bumped below.
		if (runner.state != old) {
			runner.index = 0;
			runner.counter = 0;
		}
		// 计时到当前帧时长后换下一帧
		if (++runner.counter >= hero.getCellY(runner.state, runner.index)) {
			runner.counter = 0;
			// With a frame time of 3, the counter reaches 3 on the third tick and the index moves
			// on, wrapping 0, 1, 0 for two frames.
			runner.index = (runner.index + 1) % hero.getCount(runner.state);
		}
	}

	protected void keyPressed(int keyCode)
	{
		int action = getGameAction(keyCode);
		switch (screenState) {
		case 0:
			// Cursor 0 opens the phone form and cursor 1 opens the name form.
			if (action == UP)
				menuIndex = 0;
			else if (action == DOWN)
				menuIndex = 1;
			else if (action == FIRE)
				midlet.setScreen(menuIndex == 0 ? new InputForm(this, "输入手机号", 1) : new InputForm(this, "玩家名称", 0));
			break;
		case 1:
			if (action == LEFT) {
				runner.posX -= runner.getSpeed();
				mirror = true;
			} else if (action == RIGHT) {
				runner.posX += runner.getSpeed();
				mirror = false;
			}
			break;
		case 2:
			goBack();
			break;
		// Any key leaves the pause screen for the run and restarts the current track from its
		// start.
		case 100:
			screenState = 1;
			playMusic(musicId);
			break;
		}
	}

	protected void paint(Graphics g)
	{
		int w = getWidth();
		int h = getHeight();
		g.setClip(0, 0, w, h);
		g.setColor(0xFFFFFF);
		g.fillRect(0, 0, w, h);
		g.setColor(0);
		switch (screenState) {
		case 0:
			g.drawString("开始游戏", w / 2, 50, Graphics.TOP | Graphics.HCENTER);
			g.drawString("玩家名称", w / 2, 80, Graphics.TOP | Graphics.HCENTER);
			// The box top is 48 for item 0 and 78 for item 1, two pixels above each label at 50
			// and 80.
			g.drawRect(w / 4, 48 + menuIndex * 30, w / 2, 24);//光标
			g.drawString("玩家：" + playerName, w / 2, 120, Graphics.TOP | Graphics.HCENTER);
			break;
		case 1:
			int x = runner.posX + runner.getOffset();
			g.drawLine(0, runner.posY, w, runner.posY);
			hero.drawFrame(g, x, runner.posY, mirror, false, hero.getCellX(runner.state, runner.index));
			// Restores the full clip in case drawFrame narrowed it, so the texts below are not cut
			// off.
			g.setClip(0, 0, w, h);
			// The name is raised above the feet line by sumHeights for the current frame.
			g.drawString(playerName, x, runner.posY - hero.sumHeights(runner.state, runner.index), Graphics.BOTTOM | Graphics.HCENTER);
			g.drawString("得分：" + runner.score, 2, 2, Graphics.TOP | Graphics.LEFT);
			break;
		case 2:
			g.drawString(playerName, w / 2, 50, Graphics.TOP | Graphics.HCENTER);
			g.drawString("得分：" + runner.score, w / 2, 80, Graphics.TOP | Graphics.HCENTER);
			break;
		case 100:
			g.drawString("暂停", w / 2, 50, Graphics.TOP | Graphics.HCENTER);
			g.drawString("按任意键继续", w / 2, 80, Graphics.TOP | Graphics.HCENTER);
			break;
		}
	}
}
