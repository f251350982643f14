import javax.microedition.lcdui.Graphics;

/**
 * Frames of the 2D effects that SpriteGroup plays. The art is missing: each frame is drawn as
 * its plain rectangle in the palette's colour.
 */
public final class SpriteData {
    // first frame of each animation, with one more entry after the last
    int[] animFrameOffsets;
    // 5 bytes a frame: rectangle index, duration in steps, x, y, flags
    byte[] frameTable;
    // 4 bytes a rectangle: x, y, width, height
    byte[] frameRects;
    int[] palettes;
    int colour;
    // set by GameLoop.paint before the effects render
    Graphics graphics;

    SpriteData(final int[] animFrameOffsets, final byte[] frameTable, final byte[] frameRects, final int[] palettes) {
        this.animFrameOffsets = animFrameOffsets;
        this.frameTable = frameTable;
        this.frameRects = frameRects;
        this.palettes = palettes;
    }

    final int getFrameCount(final int anim) {
        // Example: offsets { 0, 4 } give animation 0 four frames.
        return this.animFrameOffsets[anim + 1] - this.animFrameOffsets[anim];
    }

    final int getFrameDuration(final int anim, final int frame) {
        return this.frameTable[(this.animFrameOffsets[anim] + frame) * 5 + 1];
    }

    final void setPalette(final int palette) {
        // The colour stays for later frames until setPalette is called again.
        this.colour = this.palettes[palette];
    }

    final void paintFrame(final int anim, final int frame, final int x, final int y, final int flags) {
        // The rectangle index times 4 is the byte offset of its x in frameRects.
        final int rect = this.frameTable[(this.animFrameOffsets[anim] + frame) * 5] << 2;
        this.graphics.setColor(this.colour);
        // Width and height are read unsigned, 0 to 255; x and y stay signed offsets from the
        // point.
        this.graphics.fillRect(x + this.frameRects[rect], y + this.frameRects[rect + 1], this.frameRects[rect + 2] & 0xFF, this.frameRects[rect + 3] & 0xFF);
    }
}
