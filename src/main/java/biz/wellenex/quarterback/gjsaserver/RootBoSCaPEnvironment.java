package biz.wellenex.quarterback.gjsaserver;

import biz.wellenex.quarterback.gjsa.core.BasicStateSymbols;

/** This is the root environment of the server
* state machine. */
public class RootBoSCaPEnvironment
  implements BoSCaPEnvironment<BoSCaPEnvironment<?>>{
  private final ServerThreadBase serverthreadbase;
	
  public RootBoSCaPEnvironment(ServerThreadBase stb){
    this.serverthreadbase = stb;
  }
	
  @Override public ServerThreadBase stb (){
    return this.serverthreadbase;
  }

  /** Root environment has always state 1.
   * For user specific states, a more specific
   * environment subclass has to be used.
   * @return 1
   */
  @Override public int getState(){
    return BasicStateSymbols.ROOT;
  }

  /** The `RootBoSCaPEnvironment` has no parent,
   * so this always throws. */
  @Override public BoSCaPEnvironment<?> p(){
    // Code that walks up the parents must stop at the root. Calling p() here is an error, not a
    // null end marker.
    throw new IllegalStateException("error.rootHasNoParent");
  }
}
