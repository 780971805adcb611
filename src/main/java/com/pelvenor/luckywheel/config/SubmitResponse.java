/*
 * A submit reply that carries only BaseResponse's status and message fields.
 */
package com.pelvenor.luckywheel.config;

public class SubmitResponse extends BaseResponse {
}
