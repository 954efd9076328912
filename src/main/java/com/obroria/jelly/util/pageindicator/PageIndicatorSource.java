package com.obroria.jelly.util.pageindicator;

public interface PageIndicatorSource {
    public int getPageCount();

    public int getPageWidth(int i);
}
