/*
 * Draws a hole's map from up to three TiledLayers, each built from its own sprite sheet and cell
 * size over a shared column and row count. Changing a sheet or the map size rebuilds the affected
 * layers and drops their cells, so setTile calls must come after setLayerSprite and setMapSize.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.TiledLayer;

// the hole's map: layer 2 terrain, 1 obstacles, 0 decor (painted in that order)
final class TileRenderer {
    public int offsetX, offsetY;
    private boolean visible;
    private int cols, rows;
    private final TiledLayer[] layers = new TiledLayer[3];
    private final Image[] sheets = new Image[3];
    private final int[] cellW = new int[3], cellH = new int[3];

    void setVisible(boolean v) {
        visible = v;
    }

    void setLayerSprite(int layer, Image sheet, int w, int h) {
        sheets[layer] = sheet;
        cellW[layer] = w;
        cellH[layer] = h;
        make(layer);
    }

    void setMapSize(int c, int r) {
        cols = c;
        rows = r;
        for (int i = 0; i < 3; i++) make(i);
    }

    void setViewSize(int w, int h, int unused) {
    }

    private void make(int i) {
        layers[i] = sheets[i] == null || cols < 1 || rows < 1 ? null
                : new TiledLayer(cols, rows, sheets[i], cellW[i], cellH[i]);
        // Every rebuild turns painting back on, even after setVisible(false).
        visible = true;
    }

    void setTile(int layer, int col, int row, int index) {
        // Cells of a layer without a sheet or map size are ignored.
        if (layers[layer] != null) layers[layer].setCell(col, row, index);
    }

    // the map is drawn with its top-left corner at (offsetX, offsetY)
    void paint(Graphics g) {
        for (int i = 2; visible && i >= 0; i--) {
            if (layers[i] != null) {
                layers[i].setPosition(offsetX, offsetY);
                layers[i].paint(g);
            }
        }
    }
}
