package train.digiperf.com.traintrailer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

// plays a GIF resource in a loop, a frame on each draw
public class GifImageView extends View {

    private Movie movie;
    private long start;

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGifImageResource(int id) {
        // null when the data can't be decoded: then nothing is drawn
        movie = Movie.decodeStream(getResources().openRawResource(id));
        start = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (movie == null) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (start == 0) {
            start = now;
        }
        int duration = movie.duration();
        // Elapsed time modulo the duration loops the GIF: 2500 ms into a 1000 ms GIF shows 500 ms.
        // A zero duration would divide by zero, so frame 0 is held.
        movie.setTime(duration > 0 ? (int) ((now - start) % duration) : 0);
        movie.draw(canvas, (getWidth() - movie.width()) / 2f, (getHeight() - movie.height()) / 2f);
        // Asks for the next draw so frames keep coming.
        invalidate();
    }
}
