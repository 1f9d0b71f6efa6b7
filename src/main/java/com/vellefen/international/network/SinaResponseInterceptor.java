package com.vellefen.international.network;

import com.vellefen.international.model.vellefen.SinaErrorResponse;

/** Gets an API refusal first: returns true when it dealt with it, so nobody else does. */
public interface SinaResponseInterceptor {
    boolean resume(SinaErrorResponse errorResponse);
}
