package com.velsaro.example;

import com.velsaro.exception.core.DefaultExceptionAdvice;

import org.springframework.web.bind.annotation.RestControllerAdvice;

/** The application's global advice. */
@RestControllerAdvice
public class ExampleAdvice extends DefaultExceptionAdvice {
}
