/*
 * A plain holder of forty-five public boolean fields, flag01 through flag45, each false until set.
 * With no methods, callers read and write the fields directly.
 */
package app.eldanex.gui;

/**
 * There is no equals or hashCode override, so two instances with identical flags still compare
 * unequal, and instances are mutable wherever they are shared.
 */
public class ToolbarFlags {
 public boolean flag01;
 public boolean flag02;
 public boolean flag03;
 public boolean flag04;
 public boolean flag05;
 public boolean flag06;
 public boolean flag07;
 public boolean flag08;
 public boolean flag09;
 public boolean flag10;
 public boolean flag11;
 public boolean flag12;
 public boolean flag13;
 public boolean flag14;
 public boolean flag15;
 public boolean flag16;
 public boolean flag17;
 public boolean flag18;
 public boolean flag19;
 public boolean flag20;
 public boolean flag21;
 public boolean flag22;
 public boolean flag23;
 public boolean flag24;
 public boolean flag25;
 public boolean flag26;
 public boolean flag27;
 public boolean flag28;
 public boolean flag29;
 public boolean flag30;
 public boolean flag31;
 public boolean flag32;
 public boolean flag33;
 public boolean flag34;
 public boolean flag35;
 public boolean flag36;
 public boolean flag37;
 public boolean flag38;
 public boolean flag39;
 public boolean flag40;
 public boolean flag41;
 public boolean flag42;
 public boolean flag43;
 public boolean flag44;
 public boolean flag45;

}
