/*
 * Models a cell on a grid three columns wide, convertible between a row/column pair and a linear
 * index (row*3 + column). getLeft, getTop and isWithinLimit read the static metrics of
 * ShuffleDesk, so the pixel values stay zero until ShuffleDesk.updateLayoutMetrics has filled
 * them.
 */
package com.sina.app.weiboheadline.subscribe.view;

public class Position {

    public int row;
    public int column;

    @Override
    public Object clone() {
        return copy();
    }

    public Position() {
    }

    public Position(int index) {
        setIndex(index);
    }

    public Position(int row, int column) {
        this.row = row;
        this.column = column;
    }

    public Position(Position pos) {
        this.row = pos.row;
        this.column = pos.column;
    }

    public void set(int row, int column) {
        this.row = row;
        this.column = column;
    }

    public void set(Position pos) {
        this.row = pos.row;
        this.column = pos.column;
    }

    /**
     * Index 7 gives row 2, column 1; Java's truncating division makes -1 give row 0, column -1.
     */
    public void setIndex(int index) {
        this.row = index /3;
        this.column = index %3;
    }

    public int getIndex() {
        return row*3 + column;
    }

    public int getLeft() {
        return column * ShuffleDesk.cellWidth + ShuffleDesk.sideMargin;
    }

    public int getTop() {
        return row * ShuffleDesk.rowHeight + ShuffleDesk.topMargin;
    }

    /**
     * With selectedLimit at 2, only indices 0 and 1 pass.
     */
    public boolean isWithinLimit() {
        return getIndex() < ShuffleDesk.selectedLimit;
    }

    public Position copy() {
        return new Position(row, column);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Position position = (Position) o;
        return (row == position.row) && (column == position.column);
    }

    @Override
    public String toString() {
        return "Position{" +
                "row=" + row +
                ", column=" + column +
                '}';
    }
}
