/*
 * Callbacks for a right-side click, opening a child with extras, and returning home.
 */
package com.zenbefen.android.factory.interfaces;

import android.os.Bundle;

public interface HomeEvent {

    public void rightClick();

    public void gotoChild(Bundle extras);

    public void toHome();
}
