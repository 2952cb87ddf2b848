/*
 * Asks the open Modelio session's metamodel extensions for the extern document types, note types,
 * stereotypes and tag types that apply to a metaclass, and returns each set as a new list with
 * duplicates removed. The name pattern ".*" matches every name, so these queries filter by
 * metaclass only. The lookups by module and name are built on the same queries, and the last
 * method checks an element's stereotypes against a combo value. Each call goes through
 * Modelio.getInstance().getModelingSession(), so a modeling session must be open first.
 */
package com.ralvodex.module.documentpublisher.core.utils;

import java.util.ArrayList;
import java.util.List;

import org.modelio.api.modelio.Modelio;
import org.modelio.api.modelio.model.IMetamodelExtensions;
import org.modelio.metamodel.Metamodel;
import org.modelio.metamodel.uml.infrastructure.ExternDocumentType;
import org.modelio.metamodel.uml.infrastructure.ModelElement;
import org.modelio.metamodel.uml.infrastructure.NoteType;
import org.modelio.metamodel.uml.infrastructure.Stereotype;
import org.modelio.metamodel.uml.infrastructure.TagType;
import org.modelio.vcore.smkernel.mapi.MClass;
import org.modelio.vcore.smkernel.mapi.MObject;

public class ModelHelper {

	/**
	 * A null metaclass gives an empty list without touching the session; otherwise the types found
	 * for its MClass are kept in the order returned.
	 */
	public static List<ExternDocumentType> getAllExternDocumentTypes(Class<? extends MObject> metaclass) {
		ArrayList<ExternDocumentType> docTypeList = new ArrayList<>();
		if (metaclass != null) {
			IMetamodelExtensions ext = Modelio.getInstance().getModelingSession().getMetamodelExtensions();
			List<ExternDocumentType> docTypes = ext.findExternDocumentTypes(".*", Metamodel.getMClass(metaclass));
			if (docTypes != null && docTypes.size() > 0) {
				for (ExternDocumentType docType : docTypes) {
					// List.contains compares with equals and keeps the first occurrence, so
					// removing duplicates costs time quadratic in the number of types found.
					if (!docTypeList.contains(docType)) {
						docTypeList.add(docType);
					}
				}
			}
		}
		return docTypeList;
	}

	/**
	 * Works like the extern document type query, for note types, and also returns an empty list
	 * for a null metaclass.
	 */
	public static List<NoteType> getAllNoteTypes(Class<? extends MObject> metaclass) {
		ArrayList<NoteType> noteTypeList = new ArrayList<>();
		if (metaclass != null) {
			IMetamodelExtensions ext = Modelio.getInstance().getModelingSession().getMetamodelExtensions();
			List<NoteType> noteTypes = ext.findNoteTypes(".*", Metamodel.getMClass(metaclass));
			if (noteTypes != null && noteTypes.size() > 0) {
				for (NoteType noteType : noteTypes) {
					if (!noteTypeList.contains(noteType)) {
						noteTypeList.add(noteType);
					}
				}
			}
		}
		return noteTypeList;
	}

	public static List<Stereotype> getAllStereotypes(Class<? extends MObject> metaclass) {
		ArrayList<Stereotype> stereoList = new ArrayList<>();
		IMetamodelExtensions ext = Modelio.getInstance().getModelingSession().getMetamodelExtensions();
		List<Stereotype> stereoListForCurrentMetaClass = ext.findStereotypes(".*", Metamodel.getMClass(metaclass));
		if (stereoListForCurrentMetaClass != null && stereoListForCurrentMetaClass.size() > 0) {
			for (Stereotype s : stereoListForCurrentMetaClass) {
				if (!stereoList.contains(s)) {
					stereoList.add(s);
				}
			}
		}
		// The caller gets a new ArrayList copied from the de-duplicated list.
		return new ArrayList<>(stereoList);
	}

	public static List<TagType> getAllTagTypes(Class<? extends MObject> metaclass) {
		ArrayList<TagType> tagTypeList = new ArrayList<>();
		IMetamodelExtensions ext = Modelio.getInstance().getModelingSession().getMetamodelExtensions();
		List<TagType> tagTypes = ext.findTagTypes(".*", Metamodel.getMClass(metaclass));
		if (tagTypes != null && tagTypes.size() > 0) {
			for (TagType tagType : tagTypes) {
				if (!tagTypeList.contains(tagType)) {
					tagTypeList.add(tagType);
				}
			}
		}
		return new ArrayList<>(tagTypeList);
	}

	/**
	 * @return the stereotype of that module and name applicable to the metaclass, or null when
	 *         none is.
	 */
	public static Stereotype getStereotype(String moduleName, String stereotypeName, MClass metaclass) {
		// The stereotypes applicable to the metaclass's Java interface are scanned in order, and
		// the first whose own name and owning module name both match wins; a null stereotypeName
		// matches nothing, so the result is null.
		for (Stereotype s : getAllStereotypes(metaclass.getJavaInterface())) {
			if (s.getName().equals(stereotypeName) && s.getModule().getName().equals(moduleName)) {
				return s;
			}
		}
		return null;
	}

	/**
	 * @return the note type of that module and name, whatever metaclass it applies to, or null
	 *         when there is none.
	 */
	public static NoteType getNoteType(String moduleName, String noteTypeName) {
		IMetamodelExtensions ext = Modelio.getInstance().getModelingSession().getMetamodelExtensions();
		// A null metaclass widens the search to note types of every metaclass; when two share both
		// names, the first found is returned.
		for (NoteType noteType : ext.findNoteTypes(".*", null)) {
			if (noteType.getName().equals(noteTypeName) && noteType.getModule().getName().equals(moduleName)) {
				return noteType;
			}
		}
		return null;
	}

	/**
	 * The stereotype filter of the "stereotype" combos: null, "" and "None" accept every element,
	 * "No Stereotype" only elements without stereotype, any other value elements carrying a
	 * stereotype of that name.
	 */
	public static boolean isValidStereotype(ModelElement element, String stereotypeName) {
		// Example: for an element carrying "entity" and "see_also", the filter "see_also" reaches
		// the loop and returns true, "No Stereotype" returns false because the extension list is
		// not empty, and "trace" returns false. Only the stereotype name is compared, never its
		// module.
		if (stereotypeName == null || stereotypeName.isEmpty() || "None".equals(stereotypeName)) {
			return true;
		}
		if ("No Stereotype".equals(stereotypeName)) {
			return element.getExtension().isEmpty();
		}
		for (Stereotype s : element.getExtension()) {
			if (s.getName().equals(stereotypeName)) {
				return true;
			}
		}
		return false;
	}

}
