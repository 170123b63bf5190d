// Stand-in for the Cocoa-Java class com.apple.cocoa.application.NSMatrix: one column of cells (rows
// titled in the nib) and the selected row.
package com.apple.cocoa.application;

import java.util.ArrayList;
import java.util.List;

public class NSMatrix extends NSControl {
    final List<String> rows = new ArrayList<>();
    private int selectedRow = -1;

    public int selectedRow() {
        return selectedRow;
    }

    public void selectCellAtLocation(int row, int column) {
        selectedRow = row >= 0 && row < rows.size() ? row : -1;
    }

    String shownValue() {
        return selectedRow < 0 ? null : rows.get(selectedRow);
    }

    String details() {
        return "rows " + rows;
    }
}
