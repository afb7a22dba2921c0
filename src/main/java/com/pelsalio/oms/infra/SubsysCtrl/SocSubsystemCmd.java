/*
 * Holds a command name and an ordered list of name/value arguments. toString serialises them into
 * "::::"-separated text, with numbers and booleans added as their string forms.
 */
package com.pelsalio.oms.infra.SubsysCtrl;

import java.util.ArrayList;

public class SocSubsystemCmd {
  private ArrayList _args = new ArrayList();
  private String _command = "";

  private SocSubsystemCmd() {
  }

  public SocSubsystemCmd(String command) {
    _command = command;
  }

  public void addArgument(String name, String value) {
    _args.add(new Token(name, value));
  }

  public void addArgument(String name, int value) {
    _args.add(new Token(name, Integer.toString(value)));
  }

  public void addArgument(String name, long value) {
    _args.add(new Token(name, Long.toString(value)));
  }

  /**
   * Booleans are stored as "1" or "0", the form processShutdown compares against.
   */
  public void addArgument(String name, boolean value) {
    if (value) {
      _args.add(new Token(name, "1"));
    } else {
      _args.add(new Token(name, "0"));
    }
    return;
  }

  /**
   * Returns the value of the first argument with that name, or "" when none matches; names may
   * repeat.
   */
  public String getArgument(String name) {
    for (int i = 0; i != _args.size(); i++) {
      Token token = (Token) _args.get(i);
      if (token.getName().equals(name)) {
        return (token.getValue());
      }
    }
    return ("");
  }

  /**
   * For command "go" with status true this gives
   * "COMMAND=go::::PNUM=1::::PNAME=status::::PVALUE=1::::$", where PNUM is the argument count.
   */
  public String toString() {
    StringBuffer sb = new StringBuffer();
    sb.append("COMMAND").append("=").append(_command).append("::::").append("PNUM")
        .append("=").append(Integer.toString(_args.size()));
    for (int i = 0; i != _args.size(); i++) {
      Token token = (Token) _args.get(i);
      sb.append("::::").append("PNAME").append("=").append(token.getName()).append("::::")
          .append("PVALUE").append("=").append(token.getValue());
    }
    sb.append("::::").append("$");
    return (sb.toString());
  }

}
