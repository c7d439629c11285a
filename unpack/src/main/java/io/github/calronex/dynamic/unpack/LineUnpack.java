package io.github.calronex.dynamic.unpack;

/**
 * 按照行读取出数据: a frame ends with, and keeps, \n.
 */
public class LineUnpack extends SplitUnpack {

    public LineUnpack() {
        super(new byte[]{'\n'});
    }
}
