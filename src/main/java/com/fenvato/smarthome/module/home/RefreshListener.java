/*
 * A one-method callback interface: refresh() takes no arguments and returns nothing.
 */
package com.fenvato.smarthome.module.home;

public interface RefreshListener {

    void refresh();

}
