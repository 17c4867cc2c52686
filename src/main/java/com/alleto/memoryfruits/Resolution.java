/*
 * Three constants with no fields or behaviour.
 */
package com.alleto.memoryfruits;

public enum Resolution {
	RozdzielczoscLow,
	RodzielczoscMedium,
	RozdzielczoscHigh
}
