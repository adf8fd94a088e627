package com.norbevia.CAM;

/**
 * The constants shared by AAA and AAAException. None is read yet.
 */
public interface AAA_Constants
{
}
