/*
 * Two callbacks that carry a row's position and OpenClassEntity back to the list's host.
 */
package com.lanrenix.interfaces;

import com.lanrenix.entity.OpenClassEntity;

public interface onTapListener {
    public void onTapListener(int postion, OpenClassEntity openClassEntity) ;
    public void onClick(int postion, OpenClassEntity openClassEntity) ;
}
