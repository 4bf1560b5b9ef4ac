package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Font;

/**
 * The TextWrapper of font mode 1: InfoRenderer's drawing with the font that the resource at path
 * names, as three bytes: face, style and size (the values of javax.microedition.lcdui.Font).
 */
public final class PlaylistRenderer extends InfoRenderer {
    public PlaylistRenderer(final String path) {
        try {
            final DataInputStream in = new DataInputStream(getClass().getResourceAsStream(path));
            this.fontHolder = Font.getFont(in.readUnsignedByte(), in.readUnsignedByte(),
                    in.readUnsignedByte());
            in.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
