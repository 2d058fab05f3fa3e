package com.soldelin.tw2.model;

import com.soldelin.tw2.data.Model;

/**
 * The data of Exception/googleAuthException; nothing is read from it.
 */
public class ModelExceptionGoogleAuthException extends Model {
}
