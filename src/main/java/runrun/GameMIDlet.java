/*
 * Runs the game on one GameCanvas. pauseApp stops the current music, saves screenState and then
 * parks it at 100. startApp shows the canvas and puts the saved state back.
 */
package runrun;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class GameMIDlet extends MIDlet {
	
	GameCanvas gameCanvas = new GameCanvas();
	static GameMIDlet instance;

	public GameMIDlet()
	{
		instance = this;
		gameCanvas.init(instance);
	}
	public void startApp()
	{
		this.setScreen(gameCanvas);
		GameCanvas.screenState = GameCanvas.savedState;
		GameCanvas.paused=false;
	}
	public void pauseApp()
	{
		GameCanvas.stopMusic(GameCanvas.musicId);
		// State 1 becomes 100 before it is saved, so a resume from it lands in 100.
		if( GameCanvas.screenState==1)
		  GameCanvas.screenState=100;
		GameCanvas.paused=true;
		GameCanvas.savedState = GameCanvas.screenState;
		GameCanvas.screenState=100;
	}
	public void destroyApp(boolean unconditional)
	{
		
	}

	public final void setScreen(Displayable d)
	{
		Display.getDisplay(this).setCurrent(d);
	}

}
