/*
 * Seven GPS mode constants, with no protocol codes attached here.
 */
package de.cyteria.sharewizardapi.yoxxi.types;

public enum YoboxGPSMode
{
  OFF,
  SLP,
  RDY,
  RUN,
  NFX,
  FIX,
  _UNKNOWN
}
