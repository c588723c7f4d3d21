package com.telvevel.media;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Serializable;
import java.util.Stack;
import java.util.Vector;

/**
  Represents one element in an XML hierarchy. An element holds either a text
  value or a list of child elements, never both. Elements can be built with
  addChild() and addValueChild(), or parsed from a reader, and are written
  out with write().
*/
public class XmlElement implements Serializable {
  /**
   * write() prints this declaration first; the parser skips any <? ... ?> tag, so reading the
   * output back is unaffected by it.
   */
  private final String XML_DECLARATION = "<?xml version=\"1.0\" standalone=\"yes\"?>";
  private final String WRITER_COMMENT = "<!-- Written by WiSH XML writer -->";

  private String name;
  /**
   * Holds null when the element is empty, a String for a text value, or a Vector of XmlElement
   * children. Every method tells these cases apart by value's class.
   */
  private Object  value = null;

  public Attributes attributes = new Attributes();
  /**
   * Position of the last character read, used only in parse error messages. Lines count from 1.
   */
  private int line = 1;
  private int column = 0;
  /**
   * Set right after a CR so that a following LF is not counted as a second line end.
   */
  private boolean pendingCarriageReturn = false;
  
  /**
    Create an XmlElement with a given name and no value or children.
  */
  public XmlElement(String elementName) {
    name = elementName;
  }

  // Creates an element without a name.
  public XmlElement() {}

  /**
    Returns the name of the element, or null if it has none.
  */
  public String getName() {
    return name;
  }

  /**
    Returns the value of the element. Returns null if the element had no value
    or has children.
  */
  public String getValue() {
    if ( value == null )
      return null;

    if ( value.getClass() == Vector.class )
      return null;

    return (String)value;
  }

  /**
    Returns the number of child nodes in this element. Does not recurse. If the current
    node has no children, or a value, it will return 0.
  */
  public int getChildCount() {
    if ( value == null )
      return 0;

    if ( value.getClass() == Vector.class ) {
      Vector v = (Vector)value;
      return v.size();
    }
    return 0;
  }

  /**
    Returns this element if it has the specified name. Otherwise returns the first
    direct child whose subtree contains an element with that name, or null.
  */              

  public XmlElement findElement(String name) {
    // This element itself matches
    if ( this.name.compareTo(name) == 0 )
      return this;

    // No kids ==> no result
    if ( value == null )
      return null;

    if ( value.getClass() != Vector.class )
      return null;

    Vector v = null;
    v = (Vector)value;

    for ( int i = 0; i < v.size(); i++ ) {
      XmlElement x = (XmlElement)v.get( i );
      if (x != null) {
        // Returns the direct child x, not the deeper match. A caller wanting the matching element
        // itself must call findElement on x again.
        if ( x.findElement( name ) != null )
          return x;
      }
    }

    return null;
  }
  /**
    Remove the supplied XmlElement from the current element's children.
    Does not recurse.
  */
  public boolean removeChild(XmlElement child) throws XmlPruneException {
    // Null element reference --> throw exception
    if ( child == null ) 
      throw new XmlPruneException("Cannot prune if target element is null");
    
    // No value ==> no kids
    if ( value == null ) 
      throw new XmlPruneException("No subelements");
    
    // Value is not a vector, can't have subelements
    if ( value.getClass() != Vector.class ) 
      throw new XmlPruneException("No subelements");
    
    // Vector.remove compares with equals, which XmlElement does not override, so only this very
    // instance is removed.
    Vector kids = (Vector)value;
    
    // Can't remove if there's nothing
    if ( kids.size() <= 0 )
      return false;
    else {
      // Attempt to remove the indicated element. If it was successfully removed, 
      // check to see if that makes the vector empty, and if so then set the 
      // ref. to it to null.
      if ( kids.remove( child ) ) {
        // Dropping the emptied Vector makes the element empty again: isEmpty() becomes true and a
        // value may be set.
        if ( kids.size() == 0 )
          value = null;
        return true;
      }
      else
        return false;
    }
  }

  /**
    Returns whether or not the current element has a specific XmlElement
    in its list of kids. Does not recurse.
    @param child The element to know if this node has
    @return boolean indicating whether or not the element is a child of this one
    @exception XmlPruneException if either the tested element is null or if there are no subelements
   */
  public boolean hasChild(XmlElement child) throws XmlPruneException {
    // Null element reference --> throw exception
    if ( child == null ) 
      throw new XmlPruneException("Cannot prune if target element is null");
    
    // No value ==> no kids
    if ( value == null ) 
      throw new XmlPruneException("No subelements");
    
    // Value is not a vector, can't have subelements
    if ( value.getClass() != Vector.class ) 
      throw new XmlPruneException("No subelements");
    
    Vector kids = (Vector)value;
    
    // Can't have if you don't got
    if ( kids.size() <= 0 )
      return false;

    // contains also compares by identity.
    return kids.contains( child );
  }

  /**
    Removes all children from the element. Note that a child can still be
    referenced with a normal Java reference, if it is still in scope and
    assigned elsewhere.
    @return true if the element had children that were removed, false otherwise.
  */
  public boolean clearChildren() {
    if ( value == null ) 	// No kids ==> no problem
      return false;
    
    if ( value.getClass() != Vector.class )
      return false;		// No vector, no kids, no deal.
    
    // Only a child list is dropped; a text value stays in place and false is returned.
    value = null;
    return true;
  }

  /**
    Returns whether or not the element has neither a value nor children.
    @return boolean true if value is set to null
    @see #getValue
    @see #setValue(String)
  */
  public boolean isEmpty() {
    // Also true after the last child is removed or after clearChildren, since neither leaves an
    // empty Vector behind.
    return value == null;
  }

  /**
    Returns this element if it has the given attribute, otherwise the first
    direct child whose subtree contains an element with that attribute, or null.
  */
  public XmlElement findByAttribute(String attrName) {
    if ( attributes.getAttribute(attrName) != null )
      return this;

    // No kids --> no other elements to examine.
    if ( value == null )
      return null;

    if ( value.getClass() != Vector.class )
      return null;

    Vector kids = null;
    kids = (Vector)value;

    for ( int vi = 0; vi < kids.size(); vi++ ) {
      XmlElement x = (XmlElement)(kids.get(vi));
      // Returns the direct child x, which need not be the element that carries the attribute.
      if (x.findByAttribute(attrName) != null )
        return x;
    }
    return null;
  }
  /**
   * Looks at both the tag name and attribute names to find an element that has those properties.
   * Returns this element if it matches, otherwise the first direct child whose subtree contains
   * the name and which itself has the attribute.
   *
   * @param name Name of the element to find. Must be supplied. 
   * @param attrName Name of the attribute to look for. Must be provided. 
   *
   * @return reference to the found element, or null
   *
   * @see #findByAttribute(String)
   * @see #findElement(String)
   */
  public XmlElement findByNameAndAttribute(String name, String attrName) {
    // Both names must be non-null; compareTo throws NullPointerException on an unnamed element or
    // a null argument.
    if ( (this.name.compareTo(name) == 0 ) && 
         (attributes.getAttribute(attrName) != null) )
      return this;

    if ( value == null ) 	// No kids --> no other elements to examine.
      return null;
    
    if ( value.getClass() != Vector.class )
      return null;
    
    Vector kids = null;
    kids = (Vector)value;
    
    for ( int vi = 0; vi < kids.size(); vi++ ) {
      XmlElement x = (XmlElement)(kids.get(vi));
      // The attribute must be on the direct child itself, while the name may match anywhere in its
      // subtree, the child included.
      if ( (x.findElement(name) != null) && 
           (x.attributes.getAttribute(attrName) != null) )
           return x;
    }
    
    return null;
  }
  
  /**
    Provide access by position to an XmlElement's kids. The first child
    has index 0.
    
    @param childIndex index into the list of children
    @return reference to the requested child, or null if there are no
      children or the index is out of range
  */
  public XmlElement getChild(int childIndex) {
    // No kids at all
    if ( value == null )
      return null;

    if ( value.getClass() != Vector.class )
      return null;

    Vector kids = null;
    kids = (Vector)value;

    // Index past the last child
    if ( childIndex >= kids.size() )
      return null;
    else {
      // Negative index
      if ( childIndex < 0 )
        return null;
      else
        return (XmlElement)kids.get( childIndex );
    }
  }

  /*********** PRIVATE UTILITY METHODS ***********/

  /**
    Assign the new value to the element name.
    @param name The name for the element
  */  
  private void setName(String name) {
    this.name = name;
  }

  /**
    Set the value for this element. Since by definition you cannot both have
    children and have a value, you cannot set a value if there are children.
    @param v The value for this element
    @throws XmlPruneException if the element already has children
    @see #clearChildren()
  */
  private void setValue(String v) throws XmlPruneException {
    // An existing String value may be replaced; only a child list blocks the assignment.
    if ( value != null ) {
      if ( value.getClass() == Vector.class )
        throw new XmlPruneException("Cannot assign a value to an element with subelements");
    }
    value = v;
  }

  /**
    Create an element with the given name and add it to the list of children for this element.
    An element cannot have both a value and children.
    @param name Name of the new element to create. May be null; the parser
      names such elements later.
    @return the child element created. 
    @exception XmlPruneException if there is already a value associated with this element.
  */
  public XmlElement addChild(String name) throws XmlPruneException {
    Vector kids = null;
    
    if ( value != null) {
      if ( value.getClass() != Vector.class )
        throw new XmlPruneException("Cannot create a subelement to an element with a value");
    }
    
    // Deal with null or assigned Vector instance
    if ( value == null) {
      // The Vector is created with the first child, so an element without children keeps value
      // null.
      value = kids = new Vector();
    } else {
      kids = (Vector)value;
    }
    
    // Create the element, with passed name.
    XmlElement x = new XmlElement(name);
    kids.add(x);
    return x;
  }
  
  /**
    Add a child with the given name whose value is the string form of v.
    @param name Name for the new element
    @param v Value for the new element; its toString() is stored.
    @exception XmlPruneException if there is already a value associated with this element.
  */
  public XmlElement addValueChild(String name, Object v) throws XmlPruneException {
    Vector kids = null;
    
    if ( value != null) {
      if ( value.getClass() != Vector.class )
        throw new XmlPruneException("Cannot create a subelement to an element with a value");
    }
    
    // Deal with null or assigned Vector instance
    if ( value == null) {
      value = kids = new Vector();
    } else {
      kids = (Vector)value;
    }
    
    // Create the element, with passed name.
    XmlElement x = new XmlElement(name);
    // v must not be null, since toString is called on it.
    x.setValue(v.toString());
    kids.add(x);
    return x;
  }
  
  /**
    Print the standard XML doc header and then dump.
    @param outPw standard print writer to write the document to.
  */
  public void write(PrintWriter outPw) throws IOException {
    outPw.println( XML_DECLARATION );
    outPw.println( WRITER_COMMENT );

    // The root is written with no indent; each nested level adds two spaces.
    writeElement("", outPw);
  }

  private void writeElement(String tab, PrintWriter pw) {
    // formatAttributes puts a space before every attribute, so an element without attributes gives
    // just "<name".
    pw.print( new StringBuffer().append(tab).append("<").append(name).append( attributes.formatAttributes() ).toString() );
    if ( value == null ) {
      // An element with neither value nor children is written in short form, e.g. <item/>.
      pw.println("/>");
      return;
    }

    if ( value.getClass() == Vector.class ) {
      Vector kids = (Vector)value;

      pw.println(">");
      for ( int i = 0; i < kids.size(); i++ ) {
        XmlElement k = (XmlElement)kids.get( i );
        k.writeElement( new String(new StringBuffer().append(tab).append("  ").toString()), pw );
      }
      pw.println( new StringBuffer().append(tab).append("</").append(name).append(">").toString() );
    }
    else {
      // The value goes on the same line as its tags, with <, >, & and quotes written as entities.
      pw.println( new StringBuffer().append(">").append( escape( getValue() ) ).append("</").append(name).append(">").toString() );
    }
  }

  /**
    Returns the given attribute value unchanged.
    @param obj attribute value
    @return the same object
  */
  private Object unwrap(Object obj) {
    if ( obj.getClass() == String.class ) {
      String s = (String)obj;
      return s;
    }
    return obj;
  }

  private static String escape(String s) {
    if ( s == null )
      return null;
    StringBuffer sb = new StringBuffer();
    for ( int i = 0; i < s.length(); i++ ) {
      char c = s.charAt( i );
      if ( c == '&' ) sb.append("&amp;");
      else if ( c == '<' ) sb.append("&lt;");
      else if ( c == '>' ) sb.append("&gt;");
      else if ( c == '"' ) sb.append("&quot;");
      else sb.append( c );
    }
    return sb.toString();
  }
  /***** PARSE AN EXISTING FILE INTO ITS ELEMENTS *****/
  public XmlElement(BufferedReader br) throws 
    XmlParseException, XmlPruneException, IOException 
  {
    // The parse fills this element: the first tag in the input gives it its name.
    parseInto( this, new ParseSource(br) );
  }

  private static int popState(Stack st) {
    if ( !st.empty() )
      return ((Integer)st.pop()).intValue();
    // An empty stack means top level. 15 is the state that waits for the first '<'.
    return 15;
  }

  /**
    Track the current line number and column within that line.
    CR, LF and CR LF each end a line. Returns true for the LF of a CR LF
    pair, which the parser then skips.
  */
  private boolean trackPosition(int c) {
    // This is the LF of a CR LF pair; the line was already counted at the CR.
    if ( (c == '\n') && pendingCarriageReturn ) {
      pendingCarriageReturn = false;
      return true;
    }
    
    if ( pendingCarriageReturn ) {
      pendingCarriageReturn = false;
    }
    else if ( c == '\n' ) {
      line++;
      column = 0;
    } else if ( c == '\r' ) {
      pendingCarriageReturn = true;
      c = '\n';
      line++;
      column = 0;
    } else
      column++;

    return false;
  }

  private void parseInto(XmlElement x, ParseSource br) throws XmlPruneException, XmlParseException, IOException {
    int ch;
    // States: 15 before the root tag, 1 element content, 5 just after '<', 3 tag name, 8 inside a
    // tag after a name or attribute, 6 attribute name, 9 before '=', 10 before the opening quote,
    // 7 quoted value, 2 entity, 4 close tag name, 12 after '/' in a tag, 13 comment, 14 skipped <?
    // or DOCTYPE tag, 16 CDATA.
    int parseState = 15;
    // Each '<' or '&' pushes the state to resume afterwards.
    Stack stateStack = new Stack();
    // Holds text, tag names, attribute names and attribute values in turn. Entities decode into
    // it, so each use clears it before the next one.
    StringBuffer sbuffer = new StringBuffer();
    StringBuffer ebuffer = new StringBuffer();
    String attrName = null;
    Object attrValue = null;
    // The closing quote must match the opening one, so '"' may appear inside a single-quoted value
    // and the other way round.
    int quote = '"';
    
  readLoop:
      while ( (ch = br.read()) != -1 ) {
        
        // Skip the LF of a CR LF pair
        if ( trackPosition( ch ) )
          continue;

        switch( parseState ) {
          case 15: if ( ch == '<'  ) {
                        stateStack.push( new Integer(1) );
                        parseState = 5;
                    } break;
          
          // Leading whitespace of content is skipped. Once text has started, whitespace is kept,
          // so "<a>\n  x </a>" gives the value "x ".
          case 1:  if ( !Character.isWhitespace((char)ch) || sbuffer.length() >= 1 ) {
                      if ( ch == '<'  ) {
                        stateStack.push( new Integer(parseState) );
                        parseState = 5;
                        // Text before a '<' becomes the value. If a child tag follows, addChild
                        // throws XmlPruneException, so text mixed with children is rejected.
                        if ( sbuffer.length() > 0 ) {
                          x.setValue( sbuffer.toString() );
                          sbuffer.setLength(0);
                        }
                      } else if ( ch == '&' ) {
                        stateStack.push( new Integer(parseState) );
                        parseState = 2;
                        ebuffer.setLength(0);
                      } else {
                        sbuffer.append((char)ch);
                      }
                   } 
	    	       break;

          case 5:  {       // Logic for determining if current element has kids
                      // Popped here and pushed back on every branch except '?', whose end pops
                      // again in state 14.
                      int parseState2 = popState( stateStack  ); 
                      
                      if ( ch == '/' ) {
                        // If the current element is being closed, push the saved state on and go to read the token.
                        stateStack.push( new Integer(parseState2) );
                        parseState = 4;
                      } else if ( ch == '?' ) {
                        parseState = 14;                        
                      } else if ( x.getName() != null && ch != '!' ) {
                        // If the node already has a name, then parse off a child node. 
                        br.unread(ch);
                        // Pushed-back characters come back last in, first out, so '<' is read
                        // first. The child parse then starts from state 15 like a top-level parse.
                        br.unread('<');
                        try {
                          // The child stays unnamed until its own tag name is read.
                          parseInto( x.addChild(null), br );
                        } catch( XmlPruneException xe ) {
                          throw xe;
                        }
                        // The child returns after its own close tag; resume the state saved at
                        // this '<'.
                        parseState = popState( stateStack );
                      } else {
                        // Otherwise it's a new node.
                        stateStack.push( new Integer(parseState2) );
                        parseState = 3;
                        sbuffer.append((char)ch);
                      }
                   }
            	  break;

            case 14:        // Throw away remainder of the <? tag
                    if ( ch == '>' )  {
                      parseState = popState( stateStack );
                      // After a <? tag before the root, go back to waiting for the root tag rather
                      // than into content.
                      if ( parseState == 1 ) 
                        parseState = 15;
                    } break;

            case 13:      // Rest of <!-- comment -->
                    // The "!-" from the tag name is still in sbuffer. The comment ends at the
                    // first '>' preceded by "--", e.g. "<!---->".
                    if ( ch == '>' && sbuffer.toString().endsWith("--") ) {
                      sbuffer.setLength( 0 );
                      parseState = popState( stateStack );
                    } else
                      sbuffer.append((char)ch);
                    break;
            
            case 12:      // <[a-z]+/>
                    // Names an element written as "<a/>", where '/' directly follows the name.
                    // With attributes, the name was already set in state 3.
                    if ( x.getName() == null ) {
                      x.setName( sbuffer.toString() );
                      sbuffer.setLength( 0 );
                    }

                    // An empty-element tag ends this element's parse. '>' must follow '/'
                    // directly, so "<a/ >" throws.
                    if ( ch == '>' )
                      return;

                    throw new XmlParseException("Expected > for tag <"+x.getName()+"/> near line "+line+", column "+column );
            
            case 11:     // End of element
                    break readLoop;
                    
            case 10:     // <blah [a,A-z,Z]+ = is now here
                    if ( ch == '"' || ch == '\'' ) {
                      quote = ch;
                      parseState = 7;
                    } else if ( Character.isWhitespace((char)ch) ) {
                      // whitespace before the opening quote is skipped
                    } else {
                      throw new XmlParseException("Error in attribute processing near line "+line+", column "+column );
                    }
                    break;
  
            case 9:      // <blah [a,A-z,Z]+[wsp] is now here
                    if ( ch == '=' ) {
                      parseState = 10;
                    } else
                    if ( Character.isWhitespace( (char)ch ) )
                      ;
                    else
                    throw new XmlParseException("Error in attribute processing near line "+line+", column "+column );
                    break;
  
            case 8:      // After tag name or attribute: end of tag, empty-element close, or next attribute name
                    if ( ch == '>' ) {
                      // '>' closes the start tag; resume the state saved at its '<', normally
                      // content.
                      parseState = popState( stateStack );
                    } else if ( ch == '/' ) {
                      parseState = 12;                                 	
                    } else if ( Character.isWhitespace((char)ch) )
                      ;
                    else {
                      parseState = 6;					
                      sbuffer.append( (char)ch );
                    }
                    break;
                          
  
            case 7:      // <blah whoo="whoo.... is now here
                    if ( ch == quote ) {
                      String a = sbuffer.toString();
                      sbuffer.setLength( 0 );
                      // Duplicate attribute names are appended, not replaced, and getAttribute
                      // returns the first one.
                      x.attributes.addAttribute( attrName, a );
                      parseState = 8;
                    } else if ( " \r\n\t".indexOf( ch ) >= 0 ) {
                      // Any white space (vertical or horiz.) --> BLANK
                      sbuffer.append(' ');
                    } else if ( ch == '&' ) {
                      // The entity decodes into sbuffer and then returns here to the value.
                      stateStack.push( new Integer(parseState) );
                      parseState = 2;
                      ebuffer.setLength( 0 );
                    } else
                      sbuffer.append((char)ch);
                    break;
  
            case 6:      // In valid attribute name.
                    if ( Character.isWhitespace((char)ch) ) {
                      // For "a = ..." the name ends at the whitespace, and '=' may follow after
                      // more whitespace.
                      attrName = sbuffer.toString();
                      sbuffer.setLength( 0 );
                      parseState = 9;
                    } else if ( ch == '=' ) {
                      attrName = sbuffer.toString();
                      sbuffer.setLength( 0 );
                      parseState = 10;
                    } else
                      sbuffer.append( (char)ch );
                    break;
  
            case 4:      // Reading close tag name; it must match this element's name
                    if ( ch == '>' ) {
                      parseState = popState( stateStack );                              	
  
                      // The close tag must match the name exactly, case included, with no
                      // whitespace before '>'.
                      if ( sbuffer.toString().compareTo( x.getName() ) != 0 ) {
                        throw new XmlParseException("Mismatched close tag near line "+line+", column "+column );
                      }
  
                      sbuffer.setLength( 0 );
                      // Returning ends this element's parse. For the top-level element it ends the
                      // whole parse, and any input after it is never read.
                      return;
                    } else {
                      sbuffer.append( (char)ch );
                    }
                    break;
                    
            case 3:      // Reading tag name
                    if ( ch == '>' ) {
                      if ( x.getName() == null )
                        x.setName( sbuffer.toString() );
                      else
                        x.addChild( sbuffer.toString() );
                          
                      sbuffer.setLength( 0 );
                      parseState = popState( stateStack );
                    } else if ( ch == '/' ) {
                      parseState = 12;
                    } else if ( ch == '-' && sbuffer.toString().equals("!-") ) {
                      parseState = 13;

                    } else if ( ch == '[' && sbuffer.toString().equals("![CDATA") ) {
                      // After "<![CDATA[" characters are collected verbatim, with no entity
                      // decoding, until "]]>".
                      parseState = 16;
                      sbuffer.setLength(0);

                    } else if ( ch == 'E' && sbuffer.toString().equals("!DOCTYP") ) {
                      // Skip the DOCTYPE declaration
                      sbuffer.setLength( 0 );
                      // The DOCTYPE tag is skipped up to the next '>'.
                      parseState = 14;    // Discarded like a <? tag
                  } else if ( Character.isWhitespace( (char)ch ) ) {
                      // Whitespace ends the tag name; attributes or '>' follow in state 8.
                      x.setName( sbuffer.toString() );
                      sbuffer.setLength( 0 );
                      parseState = 8;					
                  } else
                    sbuffer.append((char)ch);
                  break;
  
            case 2:      // &<blah blah must end of ; or invalid entity
                    if ( ch == ';' ) {
                      // The decoded character goes into sbuffer, which belongs to whichever state
                      // pushed: content text or an attribute value.
                      parseState = popState( stateStack );
                      String entityName = ebuffer.toString();
                      ebuffer.setLength( 0 );
                      if ( entityName.equals("lt") ) {
                        sbuffer.append('<');
                      } else if ( entityName.equals("gt") ) {
                        sbuffer.append('>');
                      } else if ( entityName.equals("amp") ) {
                        sbuffer.append('&');
                      } else if ( entityName.equals("quot") ) {
                        sbuffer.append('"');
                      } else if ( entityName.equals("apos") ) {
                        sbuffer.append('\'');
                      } else if ( entityName.startsWith("#") ) {
                        // Decimal only: "&#65;" gives 'A', while "&#x41;" makes Integer.parseInt
                        // throw NumberFormatException. The char cast truncates values above
                        // 0xFFFF.
                        sbuffer.append( (char)Integer.parseInt( entityName.substring(1) ) );
                      } else
                        throw new XmlParseException("Unknown entity: &"+entityName+"; near line "+line+", column "+column );
                    } else {
                      ebuffer.append((char)ch);
                    }
                    break;
  
            case 16:     // Read in rest of CDATA element
                    if ( ch == '>' && sbuffer.toString().endsWith("]]") ) {
                      // Strips the "]]" kept in the buffer, so "<![CDATA[a<b]]>" yields the value
                      // "a<b".
                      sbuffer.setLength( sbuffer.length()-2 );
                      // Replaces any text value read before the CDATA section, so
                      // "<a>x<![CDATA[y]]></a>" yields "y".
                      x.setValue( sbuffer.toString() );
                      sbuffer.setLength( 0 );
                      parseState = popState( stateStack );
                    } else {
                      sbuffer.append((char)ch);
                    }
                    break;

            default:
                    throw new XmlParseException("State exception near line "+line+", column "+column );
                    
        } // switch( parseState )
      } // while -- readLoop

      // Reaching end of input before the close tag is an error. A complete element returns from
      // inside the loop instead.
      if ( parseState != 11 )
        throw new XmlParseException("Missing end tag near line "+line+", column "+column);
  }

  public static class XmlException extends java.lang.Exception implements Serializable {
    public XmlException() { super(); }
    public XmlException(String msg) { super( msg ); }
  }

  public static class XmlParseException extends java.lang.Exception implements Serializable {
    public XmlParseException() { super(); }
    public XmlParseException(String msg) { super( msg ); }
  }

  public static class XmlPruneException extends java.lang.Exception implements Serializable {
    public XmlPruneException() { super(); }
    public XmlPruneException(String msg) { super( msg ); }
  }

  // Reader with a stack of pushed-back characters
  private class ParseSource implements Serializable {
    /**
     * Characters come back in reverse order of unread, and are served before the reader is read
     * again.
     */
    Stack pushedBack = new Stack();
    BufferedReader reader = null;
    
    ParseSource(BufferedReader r) {
      reader = r;
    }
    
    @SuppressWarnings("unchecked")
	void unread(int c) {
      pushedBack.push( new Integer(c) );
    }
    
    int read() throws IOException {
      if ( pushedBack.empty() ) {
        try {
          return reader.read();
        } catch( IOException ex ) {
          throw ex;
        }
      } else {
        return ((Integer)pushedBack.pop()).intValue();
      }
    }
  }
  
  public class Attributes implements Serializable {
    public Vector list = new Vector();   // of Attribute
    
    public void addAttribute(String key, Object value) {
      // value must not be null, since toString is called on it.
      Attributes.Attribute a = new Attributes.Attribute( key, value.toString() );
      list.add( a );
    }
    
    private String formatAttributes() {
      String r = new String("");
      
      for ( int i = 0; i < list.size(); i++ ) {
        Attributes.Attribute a = (Attributes.Attribute)list.get( i );
        // Each attribute gets a leading space, e.g. ' a="1" b="2"'. Values are written with
        // quotes, & and < as entities.
        r = new String(new StringBuffer().append(r).append(" ").append(a.name).append("=\"").append(escape((String)unwrap(a.value))).append("\"").toString());
      }
      return r;
    }
    
    public String getAttribute(String name) {
      
      if ( list.size() == 0 )
        return null;
      
      for ( int i = 0; i < list.size(); i++ ) {
        Attributes.Attribute a = (Attributes.Attribute)list.get( i );
        // Attributes with a null name never match.
        if ( a.name == null )
          continue;
        // Matching is case-sensitive; the first of duplicate names wins.
        if ( a.name.compareTo(name) == 0 )
          return a.value;
      }
      
      return null;
    }
    
    public class Attribute implements Serializable {
      public String name = null;
      public String value = null;
        
      Attribute(String k, String v) {
        name = k;
        value = v;
      }
    }
  }

}
