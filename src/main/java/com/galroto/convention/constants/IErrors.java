/*
 * Error message texts kept as implicitly static final interface constants.
 */
package com.galroto.convention.constants;

public interface IErrors {
    String EMPTY = "Empty field not allowed";
    String QRCODE = "Error generating QR-Code";
}
