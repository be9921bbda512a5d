/*
 * Declares LightnessController as an empty class with no fields or methods.
 */
package com.solleza.greenindfair.index;

public class LightnessController {
}
