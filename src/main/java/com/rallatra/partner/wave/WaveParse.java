/*
 * Holds the pixel step per sample and the number of samples per drawing batch.
 */
package com.rallatra.partner.wave;

public class WaveParse {
	public int xStep;
	public int bufferCounter;
}
