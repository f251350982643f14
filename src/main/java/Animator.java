/*
 * Plays an Object3D's animation through a list of time segments, each a start and end value, by
 * calling animate with a running value on every tick. The running value begins at a segment's
 * start. It then grows by elapsed milliseconds or by a fixed step, and is clamped at the segment's
 * end before the next segment begins. A scheduled event fires once, at the start of the tick whose
 * segment index matches its trigger. seek jumps to one frame and pauses, and the next tick
 * resumes.
 */
import javax.microedition.m3g.Object3D;

public final class Animator {
    Object3D target;
    int frameCount;

    int currentValue;
    int[] startTimes;
    int[] endTimes;
    int index;

    boolean playing;
    boolean finished;
    long startMillis;

    /**
     * -1 means no fixed step; any other value is added to the running value on each tick in place
     * of wall-clock time.
     */
    int timeOverride = -1;
    /**
     * Holds the event id, parameter and segment index, in that order; a new schedule replaces any
     * earlier one.
     */
    int[] pendingEvent;

    public final void setSegment(int start, int end) {
        this.setSegments(new int[]{ start }, new int[]{ end });
    }

    public final void setSegments(int[] starts, int[] ends) {
        this.startTimes = starts;
        this.endTimes = ends;
        this.index = 0;
        this.currentValue = this.startTimes[0];
        this.playing = true;
        this.finished = false;
        // -1 makes the next tick record its own start time instead of advancing the value.
        this.startMillis = -1L;
    }

    public final void seek(int frame) {
        if(frame < 0) {
            frame = 0;
        }
        if(frame > this.frameCount) {
            frame = this.frameCount;
        }
        this.setSegment(frame, frame);
        this.target.animate(frame);

        // Overrides the true set by setSegment, so isPlaying reports false until the next tick.
        this.playing = false;
        this.finished = false;
        this.startMillis = -1L;
    }

    public final void scheduleEvent(int eventId, int param, int triggerSegment) {
        this.pendingEvent = new int[] { eventId, param, triggerSegment };
    }

    public final void setTimeOverride(int value) {
        this.timeOverride = value;
    }

    public final void tick() {
        if(this.finished) {
            return;
        }

        if(!this.playing) {
            this.playing = true;
            this.finished = false;
        }

        if(this.pendingEvent != null && this.pendingEvent[2] == this.index) {
            GameLoop.dispatchEvent(this.pendingEvent[0], this.pendingEvent[1]);
            this.pendingEvent = null;
        }

        if(this.startMillis == -1L) {
            this.startMillis = System.currentTimeMillis();
            this.currentValue = this.startTimes[this.index];
        }
        else if(this.startTimes[this.index] < this.endTimes[this.index]) {
            // a fixed step, when set, replaces the elapsed wall-clock time
            if(this.timeOverride != -1) {
                this.currentValue += this.timeOverride;
            } else {
                // For example, start 100, end 500 and 250 ms elapsed give 350.
                this.currentValue = this.startTimes[this.index] + (int)(System.currentTimeMillis() - this.startMillis);
            }
        }

        // Also catches a segment whose start is not below its end, which completes on its first
        // tick.
        if(this.currentValue >= this.endTimes[this.index]) {
            this.currentValue = this.endTimes[this.index];
            this.startMillis = -1L;

            if(this.index == this.startTimes.length - 1) {
                this.finished = true;
            } else {
                ++this.index;
            }
        }

        this.target.animate(this.currentValue);
    }

    public final boolean isPlaying() {
        return this.playing && !this.finished;
    }

    Animator(Object3D target, int frameCount) {
        this.target = target;
        this.playing = false;
        this.finished = false;

        this.startTimes = new int[] { 0 };
        this.endTimes = new int[] { frameCount };

        this.frameCount = frameCount;
        this.startMillis = -1L;
    }
}
