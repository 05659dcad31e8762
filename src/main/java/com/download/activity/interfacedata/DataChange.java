package com.download.activity.interfacedata;

/** Tells the download manager the total size of the rows selected in its list. */
public interface DataChange {
    void Onchange_Data(long total_size);
}
