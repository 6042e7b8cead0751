/*
 * Three push choices; valueOf and name use these exact lower-case spellings.
 */
package com.zenbefen.android.factory.constants;

public enum PushType {
    jpush,avos,getui
}
