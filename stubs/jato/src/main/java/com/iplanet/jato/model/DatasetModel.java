// Stand-in for the JATO framework: a model of several rows (the tiles of a tiled view).
package com.iplanet.jato.model;

public interface DatasetModel extends Model {

    public void setSize(int size);

    public int getSize();
}
