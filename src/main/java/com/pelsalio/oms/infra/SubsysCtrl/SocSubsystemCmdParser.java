/*
 * Parses a command message into a command name and an ordered list of name/value Token arguments.
 * The message is split on "::::" into fields, and each field is split at its first "=" into a
 * Token. The first field must be COMMAND=<name> and the second PNUM=<count>. The remaining fields
 * are taken in pairs: the value of the first field becomes the argument name and the value of the
 * second becomes its value, and the names of these fields are not checked. Callers read the result
 * through nextArgument, which advances a cursor, or copy it into a SocSubsystemCmd.
 */
package com.pelsalio.oms.infra.SubsysCtrl;

import java.util.ArrayList;

import org.apache.log4j.Logger;

public
class SocSubsystemCmdParser
{
    static Logger mLogger = Logger.getLogger( SocSubsystemCmdParser.class.getName() );

/*---------------------------------------------------------------
 * Public Constants
 ---------------------------------------------------------------*/

    public static final String COMMANDSTR = "COMMAND";
    public static final String PNUM ="PNUM";

    //parameter name/value
    public static final String PNAME = "PNAME";
    public static final String PVALUE = "PVALUE";

    //command names
    public static final String GO = "go";
    public static final String REGISTER = "register";
    public static final String SHUTDOWN = "shutdown";
    public static final String SHUTDOWN_SYS = "shutdown_sys";
    public static final String HEALTH_CHECK = "healthcheck";
    public static final String GETJTRACE = "getjtrace";
    public static final String SETJTRACE = "setjtrace";
    public static final String GETTRACE = "gettrace";
    public static final String SETTRACE = "settrace";
    public static final String XMLEVENT = "xmlevent";
    public static final String XMLCMDRESP = "xmlcmdresp";
    public static final String XMLTEXT = "xmltext";
    public static final String PROCESS = "process";
    /**
     * String.split treats this as a regular expression, but colons have no special meaning there,
     * so it matches literally.
     */
    public static final String FIELD_DELIMETER = "::::";
    /**
     * This is used only in the error text of parseArgument, which splits on its own literal "=".
     */
    public static final String SPACER = "=";
    public static final String EOC = "$";

/*---------------------------------------------------------------
 * Member Data
 ---------------------------------------------------------------*/

    private String _command = "";
    /**
     * Holds one Token per parsed name/value pair, in message order; COMMAND and PNUM are not
     * stored here.
     */
    private ArrayList _args = new ArrayList();
    /**
     * Read cursor for nextArgument; nothing resets it, so each argument can be read once per
     * parser.
     */
    private int _index = 0;

/*---------------------------------------------------------------
 * Public Constructors & Destructor
 ---------------------------------------------------------------*/

    /**
     constructor.
    @param msg The String that needs to be parsed
    */   
    public SocSubsystemCmdParser( String msg )
                                      throws SocBadFormatException
    {
        if( mLogger.isInfoEnabled() ) {
            mLogger.info( "SocSubsystemCmdParser(" + msg + ")" );
        }
        // Parsing runs inside the constructor, so a malformed message throws before any parser
        // object is returned.
        parseCommand( msg );
    }

/*---------------------------------------------------------------
 * Protected Constructors & Destructor
 ---------------------------------------------------------------*/

    protected SocSubsystemCmdParser()
    {
    }

    protected SocSubsystemCmdParser( SocSubsystemCmdParser s )
    {
    }

/*---------------------------------------------------------------
 * Public Methods
 ---------------------------------------------------------------*/
  
    public String command() { return _command; }

    /**
     * Counts only the name/value pairs, e.g. 1 for
     * COMMAND=go::::PNUM=1::::PNAME=level::::PVALUE=3.
     */
    int arguments() { return _args.size(); }

    /**
     * Returns arguments in order and advances _index; once every argument has been read, each
     * further call throws SocRangeException.
     */
    public Token nextArgument() throws SocRangeException
    {
        if( _index < _args.size() ) 
            return ( Token )_args.get( _index++ );
        else 
            throw new SocRangeException( "No more arguments in command" ); 
    }

/*---------------------------------------------------------------
 * Protected Methods
 ---------------------------------------------------------------*/

    SocSubsystemCmd toSocSubsystemCmd()
    {
        // Copies every argument, whatever the position of the nextArgument cursor.
        SocSubsystemCmd cmd = new SocSubsystemCmd( _command );
        for( int i=0; i < _args.size(); i++ ) {
            Token tok = ( Token )_args.get( i );
            cmd.addArgument( tok.getName(), tok.getValue() );
        }
        return cmd;
    }

/*---------------------------------------------------------------
 * Private Methods
 ---------------------------------------------------------------*/

    private void parseCommand( String msg ) throws SocBadFormatException
    {
        // split drops trailing empty strings, so "::::" yields zero fields, while an empty message
        // yields one empty field that parseArgument then rejects.
        String[] tokens = msg.split( FIELD_DELIMETER );

        if( tokens.length == 0 ) {
            throw new SocBadFormatException( "No Arguments with command" );
        }

        int tcntr = 0;
        Token cmd = parseArgument( tokens[ tcntr++ ] );

        if( ! cmd.getName().equals( COMMANDSTR ) ) {
            throw new SocBadFormatException( "Missing COMMAND argument" );
        }
        _command = cmd.getValue();

        if( tokens.length < 2 ) {
            throw new SocBadFormatException( "Missing PNUM argument" );
        }
        Token params = parseArgument( tokens[ tcntr++ ] );
        if( ! params.getName().equals( PNUM ) ) {
            throw new SocBadFormatException( "Missing PNUM argument" );
        }
        //twice as many parameters 
        int np = Integer.parseInt( params.getValue() ) * 2;
        if( mLogger.isDebugEnabled() ) {
            mLogger.debug( "Number of Parameters: " + np );        
        }

        ArrayList tmp = new ArrayList();
        // Stops at the declared count or the end of the message; extra fields are ignored.
        while( np > 0 && tcntr < tokens.length ) {
            tmp.add( parseArgument( tokens[ tcntr++ ] ) ); 
            np--;
            // np starts even, so it is even again after every second field. Trace for
            // PNAME=level::::PVALUE=3 with np=2: after the first field np is 1 and nothing is
            // built; after the second np is 0 and Token("level","3") is stored. Half a pair left
            // at the end is dropped.
            if( (np % 2) == 0 ) {
                _args.add( new Token( ( ( Token )tmp.get( 0 ) ).getValue(), ( (Token )tmp.get( 1 ) ).getValue() ) );
                tmp.clear();
            }
        }
    }

    private Token parseArgument( String msg ) throws SocBadFormatException
    {
        if( mLogger.isDebugEnabled() ) {
            mLogger.debug( "ParseArgument: " + msg );
        }
        // The limit of 2 keeps any later "=" in the value, so "XMLTEXT=<a b='1'/>" gives the value
        // "<a b='1'/>".
        String[] pars = msg.split( "=", 2 );
        if( pars.length < 2 ) {
            throw new SocBadFormatException( "Missing " + SPACER + " in field: " + msg );
        }
        return new Token( pars[ 0 ], pars[ 1 ] );
    }

}
