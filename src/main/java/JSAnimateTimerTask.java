import java.util.TimerTask;

/** Timer task that drives the canvas animation */
public class JSAnimateTimerTask extends TimerTask { 
    private JSAnimationCanvas canvas;
    int m_keyCode;
    boolean repeatKey=false;
    
    
    /** Creates new JSAnimateTimerTask */
    public JSAnimateTimerTask(JSAnimationCanvas canvas) {
        this.canvas = canvas;
    }
    
    /** On each timer tick redraw the display and repeat a held key */
    public final void run() { 
        canvas.repaint();
        if(repeatKey){
            // keyPressed maps the key code to a game action itself.
            canvas.keyPressed(m_keyCode);
        }
    }
    
}
