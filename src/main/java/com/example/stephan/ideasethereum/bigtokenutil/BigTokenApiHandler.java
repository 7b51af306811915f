/*
 * Public class in this package that declares no fields or methods.
 */
package com.example.stephan.ideasethereum.bigtokenutil;

public class BigTokenApiHandler {
}
