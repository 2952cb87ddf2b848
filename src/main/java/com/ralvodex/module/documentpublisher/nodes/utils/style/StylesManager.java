package com.ralvodex.module.documentpublisher.nodes.utils.style;

import com.ralvodex.module.documentpublisher.nodes.template.generator.Styles;
import com.ralvodex.module.documentpublisher.nodes.utils.ResourcesManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * This class manages the styles that are used to fill some attributes as the styles of cells, tables or fonts.
 */
public class StylesManager {

	private List<String> characterStyles;

	private List<String> listStyles;

	private List<String> paragraphStyles;

	private List<String> sectionStyles;

	private List<String> tableStyles;

	/**
	 * Built on the first getInstance() call and then shared by all callers.
	 */
	private static StylesManager INSTANCE;

	public static StylesManager getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new StylesManager();
		}
		return INSTANCE;
	}

	/**
	 * The next getInstance() rebuilds every list and rereads custom_styles.xml. Lists obtained
	 * earlier keep their old content.
	 */
	public static void reset() {
		INSTANCE = null;
	}

	/**
	 * Order matters here. initCustomStyles appends to the five lists, so they must already exist,
	 * or it fails with a NullPointerException.
	 */
	private StylesManager() {
		// hide this constructor
		initCharacterStyles();
		initListStyles();
		initParagraphStyles();
		initSectionStyles();
		initTableStyles();
		
		// add custom styles
		initCustomStyles();
	}

	/**
	 * Get the list of character styles.
	 * @return A list with the character styles.
	 */
	public List<String> getCharacterStyles() {
		// This returns the live list, so any change a caller makes is seen by every user of the
		// shared instance.
		return characterStyles;
	}

	/**
	 * Get the list of list styles.
	 * @return A list with the list styles.
	 */
	public List<String> getListStyles() {
		return listStyles;
	}

	/**
	 * Get the list of paragraph styles.
	 * @return A list with the paragraph styles.
	 */
	public List<String> getParagraphStyles() {
		return paragraphStyles;
	}

	/**
	 * Get the list of section styles.
	 * @return A list with the section styles.
	 */
	public List<String> getSectionStyles() {
		return sectionStyles;
	}

	/**
	 * Get the list of table styles.
	 * @return A list with the table styles.
	 */
	public List<String> getTableStyles() {
		return tableStyles;
	}

	/**
	 * Fill the list with the character styles.
	 */
	private void initCharacterStyles() {
		characterStyles = new ArrayList<>();
		// The Custom constant is left out of the list. Real custom style names come only from
		// custom_styles.xml.
		for (Styles.character value : Styles.character.values()) {
			if (value != Styles.character.Custom) {
				characterStyles.add(value.name());
			}
		}
	}

	private void initCustomStyles() {
		// The file is looked up in the directory named by the TemplateNodesPath resource. If the
		// file is absent, only the built-in styles are offered.
		String templateNodesPath = ResourcesManager.getInstance().getRessource("TemplateNodesPath"); //$NON-NLS-1$
		File customStyles = new File(templateNodesPath,"custom_styles.xml"); //$NON-NLS-1$
		if (customStyles.exists()) {
			StyleUnmarshaller su = new StyleUnmarshaller();
			CustomStyles styles = su.load(customStyles);
			// load() has already logged the failure, so the built-in styles are kept as they are.
			if (styles == null) {
				return;
			}
			for (CustomStyles.Style style : styles.getStyle()) {
				Kind kind = style.getKind();
				// Entries with a null kind are skipped. Names are appended without a duplicate
				// check, so a custom name equal to a built-in one is listed twice.
				if (kind != null) {
					switch (style.getKind()) {
					case CHARACTER:
						characterStyles.add(style.getName());
						break;
					case LIST:
						listStyles.add(style.getName());
						break;
					case PARAGRAPH:
						paragraphStyles.add(style.getName());
						break;
					case SECTION:
						sectionStyles.add(style.getName());
						break;
					case TABLE:
						tableStyles.add(style.getName());
						break;
					default:
						// does nothing
					}
				}
			}
		}
	}

	/**
	 * Fill the list with the list styles.
	 */
	private void initListStyles() {
		listStyles = new ArrayList<>();
		for (Styles.list value : Styles.list.values()) {
			if (value != Styles.list.Custom) {
				listStyles.add(value.name());
			}
		}
	}

	/**
	 * Fill the list with the paragraph styles.
	 */
	private void initParagraphStyles() {
		paragraphStyles = new ArrayList<>();
		for (Styles.paragraph value : Styles.paragraph.values()) {
			if (value != Styles.paragraph.Custom) {
				paragraphStyles.add(value.name());
			}
		}
	}

	/**
	 * Fill the list with the section styles.
	 */
	private void initSectionStyles() {
		sectionStyles = new ArrayList<>();
		for (Styles.section value : Styles.section.values()) {
			if (value != Styles.section.Custom) {
				sectionStyles.add(value.name());
			}
		}
	}

	/**
	 * Fill the list with the table styles.
	 */
	private void initTableStyles() {
		tableStyles = new ArrayList<>();
		for (Styles.table value : Styles.table.values()) {
			if (value != Styles.table.Custom) {
				tableStyles.add(value.name());
			}
		}
	}

}
