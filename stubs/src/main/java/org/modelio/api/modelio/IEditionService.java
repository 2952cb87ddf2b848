// Stand-in for the host program: text conversions of the editors.
package org.modelio.api.modelio;

/**
 * Text conversions.
 */
public interface IEditionService {
    /**
     * @param html an HTML text.
     * @return the plain text: tags removed and entities decoded.
     */
    String html2text(String html);
}
