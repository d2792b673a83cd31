package com.solvera.xiti.request.callback;

// Marker interface without members
public interface Tag {
}
