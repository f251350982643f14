/**
 * Runs up to 15 sprite animation slots, each with an animation id, frame, tick timer and position,
 * read from a shared SpriteData. spawn fills slot 0 only and sets count to one. update steps each
 * counted slot once per call, and render paints every slot whose id is not -1. The group turns
 * inactive once every counted slot is empty.
 */
public final class SpriteGroup {
    public int[] ids = new int[15];
    public int[] frames = new int[15];
    public int[] timers = new int[15];
    public int[][] positions = new int[15][2];
    public boolean active;
    public int count;
    int[] bounds = new int[4];
    SpriteData data;

    SpriteGroup(final SpriteData data) {
        this.data = data;
        for (int i = 0; i < 15; ++i) {
            this.ids[i] = -1;
            this.frames[i] = 0;
            this.timers[i] = 0;
            this.positions[i] = new int[2];
            this.positions[i][0] = 0;
            this.positions[i][1] = 0;
        }
        this.active = false;
    }

    final void spawn(final int anim, final int[] position) {
        this.ids[0] = anim;
        this.frames[0] = 0;
        // each frame occupies 5 entries in the frame table
        final int entry = (this.data.animFrameOffsets[this.ids[0]] + this.frames[0]) * 5;
        this.positions[0][0] = position[0] + this.data.frameTable[entry + 2];
        this.positions[0][1] = position[1] + this.data.frameTable[entry + 3];
        this.timers[0] = 0;
        this.count = 1;
        this.updateBounds();
        this.active = true;
    }

    final void update() {
        if (this.data == null || !this.active) {
            return;
        }
        // Counts slots that were already empty or that finish on this call.
        int done = 0;
        for (int i = 0; i < this.count; ++i) {
            ++this.timers[i];
            if (this.ids[i] != -1) {
                // With a duration of 3, the timer reaches 3 on the third call and the frame
                // advances.
                if (this.data.getFrameDuration(this.ids[i], this.frames[i]) <= this.timers[i]) {
                    ++this.frames[i];
                    this.timers[i] = 0;
                }
                // Running past the last frame frees the slot instead of looping.
                if (this.frames[i] >= this.data.getFrameCount(this.ids[i])) {
                    this.frames[i] = 0;
                    this.ids[i] = -1;
                    this.timers[i] = 0;
                    this.positions[i][0] = 0;
                    this.positions[i][1] = 0;
                }
                else {
                    continue;
                }
            }
            ++done;
        }
        if (done == this.count) {
            this.active = false;
        }
    }

    final void render(final int palette, final int flags) {
        if (this.data == null || !this.active) {
            return;
        }
        for (int i = 0; i < this.count; ++i) {
            if (this.ids[i] != -1) {
                this.data.setPalette(palette);
                this.data.paintFrame(this.ids[i], this.frames[i], this.positions[i][0], this.positions[i][1], flags);
            }
        }
    }

    private void updateBounds() {
        // When several slots are counted, the last one overwrites the bounds.
        for (int i = 0; i < this.count; ++i) {
            final int entry = 5 * (this.data.animFrameOffsets[this.ids[i]] + this.frames[i]);
            // each rectangle occupies 4 entries: x, y, width, height
            final int rect = this.data.frameTable[entry] << 2;
            this.bounds[0] = this.data.frameRects[rect] + this.positions[i][0];
            this.bounds[1] = this.data.frameRects[rect + 1] + this.positions[i][1];
            // Keeps only the low 8 bits, so width and height fall between 0 and 255.
            this.bounds[2] = (this.data.frameRects[rect + 2] & 0xFF);
            this.bounds[3] = (this.data.frameRects[rect + 3] & 0xFF);
        }
    }
}
