package com.fenvalix.common.server;

import java.io.InputStream;
import java.io.Serializable;

/**
 * Turns the body of a server answer into an object; null when it can't be read.
 */
public interface IResponseDecoder {

    Serializable decode(byte[] input);

    Serializable decode(InputStream inputStream);
}
