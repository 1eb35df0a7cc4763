// Stand-in for the image slider library: the names MainActivity uses.
package com.smarteist.autoimageslider;

/**
 * The library's enum offers more slide transformations; only FADETRANSFORMATION exists here.
 */
public enum SliderAnimations { FADETRANSFORMATION }
