// Stand-in for the JATO framework: a repeated region; one set of children per tile, the tile
// count given by its primary DatasetModel (capped by setMaxDisplayTiles, unlimited by default).
package com.iplanet.jato.view;

import com.iplanet.jato.model.DatasetModel;
import com.iplanet.jato.model.Model;

public class BasicTiledView extends ContainerViewBase {

    private DatasetModel defaultModel;
    private DatasetModel primaryModel;
    private int          maxDisplayTiles = -1;
    private int          tileIndex = -1;

    public BasicTiledView(View parent, String name) {
        super(parent, name);
    }

    /** This view's own dataset model. */
    public Model getDefaultModel() {
        if (defaultModel == null) {
            defaultModel = new DefaultDatasetModel();
        }
        return defaultModel;
    }

    public void setPrimaryModel(DatasetModel model) {
        primaryModel = model;
    }

    public DatasetModel getPrimaryModel() {
        return primaryModel;
    }

    /** @param max the most tiles shown; negative for no limit */
    public void setMaxDisplayTiles(int max) {
        maxDisplayTiles = max;
    }

    /** Goes back to before the first tile. */
    public void resetTileIndex() {
        tileIndex = -1;
    }

    /** Moves to the next tile; false when there is none left. */
    public boolean nextTile() {
        int count = (primaryModel == null) ? 0 : primaryModel.getSize();
        if (maxDisplayTiles >= 0 && maxDisplayTiles < count) {
            count = maxDisplayTiles;
        }
        if (tileIndex + 1 >= count) {
            return false;
        }
        tileIndex++;
        return true;
    }

    /** The child of the current tile (of the first before nextTile). */
    public View getChild(String name) {
        return getChild(name, (tileIndex < 0) ? 0 : tileIndex);
    }

    /** The child of tile i, filled from request parameter <Page>.<this>[i].<name>. */
    public View getChild(String name, int i) {
        return getChildInstance(name, name + "[" + i + "]", getQualifiedName() + "[" + i + "]." + name);
    }

    private static class DefaultDatasetModel implements DatasetModel {

        private int size;

        public void setSize(int size) {
            this.size = size;
        }

        public int getSize() {
            return size;
        }
    }
}
