/*
 * Edits one player field in a form: type 0 the name, type 1 an 11-digit phone number. OK copies
 * the text into the matching GameCanvas static and asks the canvas to save it, a valid phone
 * number also starts the game, and BACK calls goBack.
 */
package runrun;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public final class InputForm extends Form implements CommandListener {
    public GameCanvas game;
    private Alert errorAlert;
    private int type ;
    private TextField inputField;

    public InputForm(GameCanvas game, String title, int type) {
        super(title);
        this.game = game;
		errorAlert=new Alert("错误提示");
		this.type = type; 
		// Any other type leaves inputField null and the form empty; OK then does nothing, because
		// the switch below has only these two cases.
		switch(type){
		case 0:
          
			inputField=new TextField("名称","",12,TextField.ANY);
			inputField.setString(GameCanvas.playerName);
			this.append(inputField);
			
			break;
		case 1:
 
			inputField=new TextField("手机号","",11,TextField.PHONENUMBER);
			inputField.setString(GameCanvas.playerPhone);
			this.append(inputField);
			break;
		}	
			
	    addCommand(new Command("确定", Command.OK, 0));
	    addCommand(new Command("返回", Command.BACK, 0));
	    setCommandListener(this);
		
    }

    public final void commandAction(Command c, Displayable d) {

    	// BACK is handled separately below and never saves anything.
    	if(c.getCommandType() == Command.OK )
    	{
    		switch(type)
    		{
    		case 0:
    			GameCanvas.playerName=inputField.getString();
    		    game.saveName();
    			break;
    		case 1:
    			// The field already caps input at 11 characters, so only shorter entries fail
    			// here; the alert is shown and nothing is stored or saved.
    			if(inputField.getString().length() != 11)
    			{
    				errorAlert.setString("请输入正确的手机号");
    				GameCanvas.midlet.setScreen(errorAlert);
    			}
    			else
    			{
    				GameCanvas.playerPhone = inputField.getString();
    				game.savePhone();
    				game.startGame();
    			}
    			break;
    	    }
   		 }
        
        if(c.getCommandType() == Command.BACK){
        	game.goBack();
        }
    }
}
