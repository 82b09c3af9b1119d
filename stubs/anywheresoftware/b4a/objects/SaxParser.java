// Stand-in for the runtime library's XML parser: raises event_startelement and event_endelement
// for each element, with Parents holding the open ancestors.
package anywheresoftware.b4a.objects;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.StringBuilderWrapper;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.SAXParserFactory;

public class SaxParser {
    private BA ba;
    public final ParentsList Parents = new ParentsList();

    public static class ParentsList extends ArrayList<String> {
        public int IndexOf(Object item) {
            return indexOf(item);
        }
    }

    /**
     * Holds the attributes but offers no accessor, unlike the library's attributes object, whose
     * values the start-element handler can read by name or by index.
     */
    public static class AttributesWrapper {
        final Attributes attributes;

        AttributesWrapper(Attributes attributes) {
            this.attributes = attributes;
        }
    }

    public void Initialize(BA ba) {
        this.ba = ba;
    }

    public void Parse(InputStream in, String event) throws Exception {
        final String ev = event.toLowerCase(BA.cul);
        Parents.clear();
        SAXParserFactory.newInstance().newSAXParser().parse(in, new DefaultHandler() {
            private StringBuilderWrapper text;

            @Override
            public void startElement(String uri, String localName, String qName, Attributes attributes) {
                text = new StringBuilderWrapper();
                ba.raiseEvent(SaxParser.this, ev + "_startelement", uri, qName, new AttributesWrapper(attributes));
                Parents.add(qName);
            }

            @Override
            public void characters(char[] ch, int start, int length) {
                text.Append(new String(ch, start, length));
            }

            @Override
            public void endElement(String uri, String localName, String qName) {
                Parents.remove(Parents.size() - 1);
                ba.raiseEvent(SaxParser.this, ev + "_endelement", uri, qName, text);
                text = new StringBuilderWrapper();
            }
        });
    }
}
