/*
 * Plain holder pairing a public name with its array of cities.
 */
package com.meltafen.cricket;

public class State {
    public String name;
    public String[] cities;
}
