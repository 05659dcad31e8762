/*
 * Two tap callbacks, each given an item position and its PrisaRexEntity.
 */
package com.prisarex.interfaces;

import com.prisarex.entity.PrisaRexEntity;

public interface onTapListener {
    void onClick(int position, PrisaRexEntity entity);

    void onTapListener(int position, PrisaRexEntity entity);
}
