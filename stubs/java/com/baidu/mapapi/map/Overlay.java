package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's overlay: a layer in a MapView's list of overlays.
 */
public abstract class Overlay {
}
