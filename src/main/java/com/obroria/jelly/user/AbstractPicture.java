/*
 * Common abstract base for picture types, whose subclasses must implement Android parceling.
 */
package com.obroria.jelly.user;

import android.os.Parcelable;

public abstract class AbstractPicture implements Parcelable {
}
