package com.quavino.connectmodicare.api;

public interface ApiService {
}
