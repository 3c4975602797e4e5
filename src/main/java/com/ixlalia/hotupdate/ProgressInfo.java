/*
 * A mutable event record whose fields all start at 0, so counts and sizes that are never set read
 * as 0.
 */
package com.ixlalia.hotupdate;

/**
 * type: 1 screen created, 2 screen destroyed, 3 downloads start, 4 all downloaded, 5 progress (the
 * counts and byte sizes are set only for 5).
 */
public class ProgressInfo {
    public int type;
    public int totalCount;
    public int doneCount;
    public int totalSize;
    public int doneSize;
}
