package com.pelvenor.luckywheel.config;

public class SubmitResponse extends StatusResponse2 {
}
