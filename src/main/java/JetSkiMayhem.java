import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/** The MIDlet: starts the game screen, and keeps and shows the best score */
public class JetSkiMayhem extends MIDlet implements CommandListener {
    
    private JSAnimationCanvas canvas;
    private Command cmStart = new Command("Start", Command.SCREEN, 1);
    private Command cmExit = new Command("Exit", Command.EXIT, 1);
    int theScore, bestScore;
    
    /** Shows the game screen, made on the first start only */
    public void startApp() {
        if (canvas==null){canvas = new JSAnimationCanvas(this);}
        Display.getDisplay(this).setCurrent(canvas);
    }
    
    public void pauseApp() {
    }
    
    public void destroyApp(boolean unconditional) {
    }
    
    /** Takes the score of the game that was closed */
    public void RRScore(int score) {
        theScore=score;
    }
    
    /** Keeps the higher of the stored best and this score in the record store, then shows both */
    public void RMSScore() {
        bestScore=theScore;
        try {
            RecordStore rs = RecordStore.openRecordStore("JetSkiMayhem", true);
            boolean stored = rs.getNumRecords()>0;
            if (stored){
                bestScore=Math.max(theScore, Integer.parseInt(new String(rs.getRecord(1))));
            }
            byte[] data = Integer.toString(bestScore).getBytes();
            if (stored){rs.setRecord(1, data, 0, data.length);
            }else{rs.addRecord(data, 0, data.length);}
            rs.closeRecordStore();
        } catch (Exception ex) {
            System.out.println("error with record store: " + ex);
        }
        
        Form form = new Form("JetSkiMayhem");
        form.append("Score : " + theScore + "\n");
        form.append("Best : " + bestScore);
        form.addCommand(cmStart);
        form.addCommand(cmExit);
        form.setCommandListener(this);
        Display.getDisplay(this).setCurrent(form);
    }
    
    /** Start plays a new game, Exit ends the MIDlet */
    public void commandAction(Command c, Displayable d) {
        if (c == cmStart) {
            canvas.reStartSA();
            Display.getDisplay(this).setCurrent(canvas);
        } else if (c == cmExit) {
            destroyApp(true);
            notifyDestroyed();
        }
    }
}
