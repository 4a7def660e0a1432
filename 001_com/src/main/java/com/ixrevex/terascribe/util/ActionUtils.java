/*
 * Maps short action signature strings to display data for each action: a tooltip, a tag name, a
 * default ID, and a small and a large icon. Each category declares parallel arrays indexed alike,
 * and entry 0 of each is the category header, with an empty tag name and ID. A static initializer
 * walks every category once, when the class loads, and fills five hashtables keyed by signature.
 * The public getters only read those tables. ACTION_SIGS groups the category signature arrays for
 * callers that iterate over categories.
 */
package com.ixrevex.terascribe.util;

import com.ixrevex.terascribe.Icons;
import com.ixrevex.terascribe.model.query_specification.DirectoryAction;
import com.ixrevex.terascribe.model.query_specification.ExternalAction;
import com.ixrevex.terascribe.model.query_specification.FileAction;
import com.ixrevex.terascribe.model.query_specification.IfAction;
import com.ixrevex.terascribe.model.query_specification.MailAction;

import java.util.Hashtable;

import javax.swing.ImageIcon;

public class ActionUtils {

	/**
	 * Returns null for an unknown signature and the empty string for a category header such as
	 * "Data Source". Several signatures share a default: "srch", "srch_group" and "srch_all" all
	 * give "Search".
	 */
	public static String getActionDefaultID(String id) {
		return action_default_id_table.get(id);
	}

	/**
	 * The icon is built from the category's image file name by Icons.getActionsImageIcon when the
	 * class loads. Returns null for an unknown signature.
	 */
	public static ImageIcon getActionImage16(String id) {
		return action_icon_table_16.get(id);
	}

	/**
	 * Uses the same image file as the 16 version, loaded through Icons.getLargeActionImageIcon.
	 */
	public static ImageIcon getActionImage24(String id) {
		return action_icon_table_24.get(id);
	}

	/**
	 * For example, "insr" gives "InsertAction" and "bran_retn" gives "BranchAction". Unknown
	 * signatures give null.
	 */
	public static String getActionTagName(String id) {
		return action_tagName_table.get(id);
	}

	public static String getActionToolTip(String id) {
		return action_tooltip_table.get(id);
	}

	/**
	 * Entry i of each DATASOURCE array describes the same action, so all five arrays must keep the
	 * same order. The companion arrays must be at least as long as this one, or class
	 * initialization fails with an index error.
	 */
	public static String[] DATASOURCE_ACTION_SIGS = {
		"Data Source",
		"insr",
		"dele",
		"updt",
		"srch",
		"srch_group",
		"srch_all",
		"cust",
		"bgnt",
		"endt"
	};
	
	/**
	 * The three search signatures share one tag name and differ only in their signature, tooltip
	 * and image.
	 */
	public static String[] DATASOURCE_ACTION_TAGNAMES = {
		"",
		"InsertAction",
		"DeleteAction",
		"UpdateAction",
		"SearchAction",
		"SearchAction", // Search Group Action
		"SearchAction", // Search All Action
		"DirectDBMSAction",
		"BeginTransactionAction",
		"EndTransactionAction"
	};
	
	public static String[] DATASOURCE_ACTION_DEFAULT_IDS = {
		"",
		"Insert",
		"Delete",
		"Update",
		"Search",
		"Search", // Search Group Action
		"Search", // Search All Action
		"Direct_DBMS",
		"Begin_Transaction",
		"End_Transaction"
	};
	
	/**
	 * Entry 0 is the tooltip for the category header itself rather than for a single action.
	 */
	public static String[] DATASOURCE_TOOLTIPS = {
		"Data Source Actions",
		"Insert Record",
		"Delete Records",
		"Update Records",
		"Select Records",
		"Select Summary of Groups",
		"Select Summary of All",
		"Custom SQL Query",
		"Begin Transaction",
		"End Transaction"
	};
	
	public static String[] DATASOURCE_IMAGES = {
		"db.png",
		"db_insert.png",
		"db_delete.png",
		"db_update.png",
		"db_search.png",
		"db_summary_group.png",
		"db_summary_all.png",
		"db_directSQL.png",
		"db_begin_transaction.png",
		"db_end_transaction.png"
	};

	/**
	 * Entries 1 to 3 are read from IfAction.ACTION_SIGS when this class initializes, so that array
	 * must hold at least three entries.
	 */
	public static String[] LOGIC_ACTION_SIGS = {
		"Logic",
		IfAction.ACTION_SIGS[0],
		IfAction.ACTION_SIGS[1],
		IfAction.ACTION_SIGS[2],
		"asgn",
		"forl",
		"whil",
		"brek",
		"stop",
		"bran",
		"bran_retn",
		"grop"
	};
	
	public static String[] LOGIC_ACTION_TAGNAMES = {
		"",
		"IfAction",
		"ElseIfAction",
		"ElseAction",
		"AssignAction",
		"ForAction",
		"WhileAction",
		"BreakAction",
		"ReturnAction",
		"BranchAction",
		"BranchAction",
		"GroupAction"
	};
	
	public static String[] LOGIC_ACTION_DEFAULT_IDS = {
		"",
		"If",
		"Elseif",
		"Else",
		"Assign",
		"For",
		"While",
		"Break",
		"Return",
		"Branch",
		"Branch",
		"Group"
	};
	
	public static String[] LOGIC_TOOLTIPS = {
		"Logic Actions",
		"If",
		"Elseif",
		"Else",
		"Assign Variable",
		"For Loop",
		"While Loop",
		"Break",
		"Return",
		"Branch",
		"Branch and Return",
		"Group"
	};
	
	public static String[] LOGIC_IMAGES = {
		"logic.png",
		"logic_if.png",
		"logic_elseif.png",
		"logic_else.png",
		"logic_assisgn.png",
		"logic_for_loop.png",
		"logic_while_loop.png",
		"logic_break.png",
		"logic_return.png",
		"logic_branch.png",
		"logic_branch_return.png",
		"logic_group.png"
	};

	public static String[] OBJECT_ACTION_SIGS = {
		"Objects",
		"cobj",
		"calm",
		"oblp"
	};
	
	public static String[] OBJECT_ACTION_TAGNAMES = {
		"",
		"CreateObjectAction",
		"CallMethodAction",
		"ObjectsLoopAction"
	};
	
	public static String[] OBJECT_ACTION_DEFAULT_IDS = {
		"",
		"Create_Object_Instance",
		"Call_Method",
		"Objects_Loop"
	};
	
	public static String[] OBJECT_TOOLTIPS = {
		"Objects Actions",
		"Create Object",
		"Call Method",
		"Object Loop"
	};

	public static String[] OBJECT_IMAGES = {
		"object.png",
		"object_create.png",
		"object_call_method.png",
		"object_loop.png"
	};

	/**
	 * "null" here is the four-letter string, not a null reference, so Hashtable accepts it as a
	 * key.
	 */
	public static String[] PRESENTATION_ACTION_SIGS = {
		"Presentation",
		"null",
		"pres"
	};
	
	public static String[] PRESENTATION_ACTION_TAGNAMES = {
		"",
		"ResultAction",
		"PresentationAction"
	};
	
	public static String[] PRESENTATION_ACTION_DEFAULT_IDS = {
		"",
		"Results",
		"Presentation"
	};
	
	public static String[] PRESENTATION_TOOLTIPS = {
		"Presentation Actions",
		"Results",
		"External Presentation"
	};

	public static String[] PRESENTATION_IMAGES = {
		"presentation.png",
		"presentation_results.png",
		"presentation_external.png"
	};

	/**
	 * Needs MailAction.ACTION_SIGS to hold at least five entries. All five map to the same tag
	 * name and default ID, and are told apart only by tooltip and icon.
	 */
	public static String[] MAIL_ACTION_SIGS = {
		"Mail",
		MailAction.ACTION_SIGS[0],
		MailAction.ACTION_SIGS[1],
		MailAction.ACTION_SIGS[2],
		MailAction.ACTION_SIGS[3],
		MailAction.ACTION_SIGS[4]
	};
	
	public static String[] MAIL_ACTION_TAGNAMES = {
		"",
		"MailAction",
		"MailAction",
		"MailAction",
		"MailAction",
		"MailAction"
	};
	
	public static String[] MAIL_ACTION_DEFAULT_IDS = {
		"",
		"Mail",
		"Mail",
		"Mail",
		"Mail",
		"Mail"
	};
	
	public static String[] MAIL_TOOLTIPS = {
		"Mail Actions",
		"Send Mail",
		"Read Mail",
		"Delete Mail",
		"List Mail",
		"MailBox Admin"
	};

	public static String[] MAIL_IMAGES = {
		"mail.png",
		"mail_send.png",
		"mail_read.png",
		"mail_delete.png",
		"mail_list.png",
		"mail_admin.png"
	};

	/**
	 * Puts three FileAction signatures and three DirectoryAction signatures in one category, so
	 * both source arrays need at least three entries.
	 */
	public static String[] FILE_ACTION_SIGS = {
		"File System",
		FileAction.ACTION_SIGS[0],
		FileAction.ACTION_SIGS[1],
		FileAction.ACTION_SIGS[2],
		DirectoryAction.ACTION_SIGS[0],
		DirectoryAction.ACTION_SIGS[1],
		DirectoryAction.ACTION_SIGS[2]
	};
	
	public static String[] FILE_ACTION_TAGNAMES = {
		"",
		"FileAction",
		"FileAction",
		"FileAction",
		"DirectoryAction",
		"DirectoryAction",
		"DirectoryAction"
	};
	
	public static String[] FILE_ACTION_DEFAULT_IDS = {
		"",
		"File",
		"File",
		"File",
		"Directory",
		"Directory",
		"Directory"
	};
	
	public static String[] FILE_TOOLTIPS = {
		"File System Actions",
		"Read File",
		"Write File",
		"Delete File",
		"List Directory",
		"Create Directory",
		"Delete Directory"
	};

	public static String[] FILE_IMAGES = {
		"file.png",
		"file_read.png",
		"file_write.png",
		"file_delete.png",
		"file_list_directory.png",
		"file_create_directory.png",
		"file_delete_directory.png"
	};

	public static String[] DIRECTORY_SERVICE_ACTION_SIGS = {
		"Directory Service",
		"ldps",
		"ldpi",
		"ldpu", 
		"ldpd"
	};
	
	/**
	 * Because these tag names and default IDs are empty, lookups for the LDAP signatures return
	 * the empty string rather than null.
	 */
	public static String[] DIRECTORY_SERVICE_ACTION_TAGNAMES = {
		"",
		"",
		"",
		"",
		""
	};
	
	public static String[] DIRECTORY_SERVICE_ACTION_DEFAULT_IDS = {
		"",
		"",
		"",
		"",
		""
	};
	
	public static String[] DIRECTORY_SERVICE_TOOLTIPS = {
		"Directory Service Actions",
		"LDAP Search",
		"LDAP Insert",
		"LDAP Update",
		"LDAP Delete"
	};

	public static String[] DIRECTORY_SERVICE_IMAGES = {
		"directory.png",
		"directory_search.png",
		"directory_insert.png",
		"directory_update.png",
		"directory_delete.png"
	};

	/**
	 * The last two signatures come from ExternalAction.ACTION_SIGS, which needs at least two
	 * entries. Both map to the default ID "External".
	 */
	public static String[] OTHER_ACTION_SIGS = {
		"Other",
		"wbcl",
		"scrp",
		ExternalAction.ACTION_SIGS[0],
		ExternalAction.ACTION_SIGS[1]
	};
	
	public static String[] OTHER_ACTION_TAGNAMES = {
		"",
		"WebCallAction",
		"ScriptAction",
		"CommandLineAction",
		"ExternalDLLAction"
	};
	
	public static String[] OTHER_ACTION_DEFAULT_IDS = {
		"",
		"WebCall",
		"Script",
		"External",
		"External"
	};
	
	public static String[] OTHER_TOOLTIPS = {
		"Other Actions",
		"Web Call",
		"Script",
		"Command Line",
		"TeraScribe Library"
	};

	public static String[] OTHER_IMAGES = {
		"other.png",
		"web_call.png",
		"other_script.png",
		"other_command_line.png",
		"other_witangoLibrary.png"
	};

	public static String[] BUILDER_ACTION_SIGS = {
		"Builders",
		"sgrp",
		"igrp"
	};
	
	public static String[] BUILDER_ACTION_TAGNAMES = {
		"",
		"SearchBuilderAction",
		"NewRecordBuilderAction"
	};
	
	public static String[] BUILDER_ACTION_DEFAULT_IDS = {
		"",
		"Search_Builder",
		"New_Record_Builder"
	};
	
	public static String[] BUILDER_TOOLTIPS = {
		"Builder Actions",
		"Search Builder",
		"New Record Builder"
	};

	public static String[] BUILDER_IMAGES = {
		"builder.png",
		"builder_search.png",
		"builder_newRecord.png"
	};

	
	/**
	 * Holds the category arrays themselves, not copies, and lists eight categories. The directory
	 * service signatures are in the lookup tables but not in this grouping.
	 */
	public static String [][] ACTION_SIGS = {
		DATASOURCE_ACTION_SIGS,
		LOGIC_ACTION_SIGS,
		OBJECT_ACTION_SIGS,
		PRESENTATION_ACTION_SIGS,
		MAIL_ACTION_SIGS,
		FILE_ACTION_SIGS,
		OTHER_ACTION_SIGS,
		BUILDER_ACTION_SIGS
	};

	/**
	 * Filled only by the static block below. Static initializers run in the order they are
	 * written, so these declarations must stay above that block.
	 */
	private static Hashtable<String, String> action_tooltip_table = new Hashtable<String, String>();
	private static Hashtable<String, String> action_tagName_table = new Hashtable<String, String>();
	private static Hashtable<String, String> action_default_id_table = new Hashtable<String, String>();
	private static Hashtable<String, ImageIcon> action_icon_table_16 = new Hashtable<String, ImageIcon>();
	private static Hashtable<String, ImageIcon> action_icon_table_24 = new Hashtable<String, ImageIcon>();

	static {
		// Each category gets its own loop doing the same work: for each index, it stores that
		// index's tooltip, tag name, default ID and two icons under the signature. Hashtable.put
		// rejects null keys and values, so a null icon from Icons would stop class initialization.
		// If two categories share a signature, the later loop's entry replaces the earlier one.
		// The tables are built only once, so later changes to the public arrays do not change any
		// lookup.
		for (int i = 0; i < DATASOURCE_ACTION_SIGS.length; i++) {
			action_tooltip_table.put(DATASOURCE_ACTION_SIGS[i], DATASOURCE_TOOLTIPS[i]);
			action_tagName_table.put(DATASOURCE_ACTION_SIGS[i], DATASOURCE_ACTION_TAGNAMES[i]);
			action_default_id_table.put(DATASOURCE_ACTION_SIGS[i], DATASOURCE_ACTION_DEFAULT_IDS[i]);
			action_icon_table_16.put(DATASOURCE_ACTION_SIGS[i], Icons.getActionsImageIcon(DATASOURCE_IMAGES[i]));
			action_icon_table_24.put(DATASOURCE_ACTION_SIGS[i], Icons.getLargeActionImageIcon(DATASOURCE_IMAGES[i]));
		}
		
		// For example, "forl" is stored with the tooltip "For Loop", the tag "ForAction", the
		// default ID "For" and the image "logic_for_loop.png".
		for (int i = 0; i < LOGIC_ACTION_SIGS.length; i++) {
			action_tooltip_table.put(LOGIC_ACTION_SIGS[i], LOGIC_TOOLTIPS[i]);
			action_tagName_table.put(LOGIC_ACTION_SIGS[i], LOGIC_ACTION_TAGNAMES[i]);
			action_default_id_table.put(LOGIC_ACTION_SIGS[i], LOGIC_ACTION_DEFAULT_IDS[i]);
			action_icon_table_16.put(LOGIC_ACTION_SIGS[i], Icons.getActionsImageIcon(LOGIC_IMAGES[i]));
			action_icon_table_24.put(LOGIC_ACTION_SIGS[i], Icons.getLargeActionImageIcon(LOGIC_IMAGES[i]));
		}
		
		for (int i = 0; i < OBJECT_ACTION_SIGS.length; i++) {
			action_tooltip_table.put(OBJECT_ACTION_SIGS[i], OBJECT_TOOLTIPS[i]);
			action_tagName_table.put(OBJECT_ACTION_SIGS[i], OBJECT_ACTION_TAGNAMES[i]);
			action_default_id_table.put(OBJECT_ACTION_SIGS[i], OBJECT_ACTION_DEFAULT_IDS[i]);
			action_icon_table_16.put(OBJECT_ACTION_SIGS[i], Icons.getActionsImageIcon(OBJECT_IMAGES[i]));
			action_icon_table_24.put(OBJECT_ACTION_SIGS[i], Icons.getLargeActionImageIcon(OBJECT_IMAGES[i]));
		}
		
		for (int i = 0; i < PRESENTATION_ACTION_SIGS.length; i++) {
			action_tooltip_table.put(PRESENTATION_ACTION_SIGS[i], PRESENTATION_TOOLTIPS[i]);
			action_tagName_table.put(PRESENTATION_ACTION_SIGS[i], PRESENTATION_ACTION_TAGNAMES[i]);
			action_default_id_table.put(PRESENTATION_ACTION_SIGS[i], PRESENTATION_ACTION_DEFAULT_IDS[i]);
			action_icon_table_16.put(PRESENTATION_ACTION_SIGS[i], Icons.getActionsImageIcon(PRESENTATION_IMAGES[i]));
			action_icon_table_24.put(PRESENTATION_ACTION_SIGS[i], Icons.getLargeActionImageIcon(PRESENTATION_IMAGES[i]));
		}
		
		// All five mail signatures get the tag "MailAction" and the default ID "Mail", each with
		// its own tooltip and image.
		for (int i = 0; i < MAIL_ACTION_SIGS.length; i++) {
			action_tooltip_table.put(MAIL_ACTION_SIGS[i], MAIL_TOOLTIPS[i]);
			action_tagName_table.put(MAIL_ACTION_SIGS[i], MAIL_ACTION_TAGNAMES[i]);
			action_default_id_table.put(MAIL_ACTION_SIGS[i], MAIL_ACTION_DEFAULT_IDS[i]);
			action_icon_table_16.put(MAIL_ACTION_SIGS[i], Icons.getActionsImageIcon(MAIL_IMAGES[i]));
			action_icon_table_24.put(MAIL_ACTION_SIGS[i], Icons.getLargeActionImageIcon(MAIL_IMAGES[i]));
		}
		
		for (int i = 0; i < FILE_ACTION_SIGS.length; i++) {
			action_tooltip_table.put(FILE_ACTION_SIGS[i], FILE_TOOLTIPS[i]);
			action_tagName_table.put(FILE_ACTION_SIGS[i], FILE_ACTION_TAGNAMES[i]);
			action_default_id_table.put(FILE_ACTION_SIGS[i], FILE_ACTION_DEFAULT_IDS[i]);
			action_icon_table_16.put(FILE_ACTION_SIGS[i], Icons.getActionsImageIcon(FILE_IMAGES[i]));
			action_icon_table_24.put(FILE_ACTION_SIGS[i], Icons.getLargeActionImageIcon(FILE_IMAGES[i]));
		}
		
		// The directory service category is loaded here even though ACTION_SIGS leaves it out, so
		// its signatures still resolve through the getters.
		for (int i = 0; i < DIRECTORY_SERVICE_ACTION_SIGS.length; i++) {
			action_tooltip_table.put(DIRECTORY_SERVICE_ACTION_SIGS[i], DIRECTORY_SERVICE_TOOLTIPS[i]);
			action_tagName_table.put(DIRECTORY_SERVICE_ACTION_SIGS[i], DIRECTORY_SERVICE_ACTION_TAGNAMES[i]);
			action_default_id_table.put(DIRECTORY_SERVICE_ACTION_SIGS[i], DIRECTORY_SERVICE_ACTION_DEFAULT_IDS[i]);
			action_icon_table_16.put(DIRECTORY_SERVICE_ACTION_SIGS[i], Icons.getActionsImageIcon(DIRECTORY_SERVICE_IMAGES[i]));
			action_icon_table_24.put(DIRECTORY_SERVICE_ACTION_SIGS[i], Icons.getLargeActionImageIcon(DIRECTORY_SERVICE_IMAGES[i]));
		}
		
		for (int i = 0; i < OTHER_ACTION_SIGS.length; i++) {
			action_tooltip_table.put(OTHER_ACTION_SIGS[i], OTHER_TOOLTIPS[i]);
			action_tagName_table.put(OTHER_ACTION_SIGS[i], OTHER_ACTION_TAGNAMES[i]);
			action_default_id_table.put(OTHER_ACTION_SIGS[i], OTHER_ACTION_DEFAULT_IDS[i]);
			action_icon_table_16.put(OTHER_ACTION_SIGS[i], Icons.getActionsImageIcon(OTHER_IMAGES[i]));
			action_icon_table_24.put(OTHER_ACTION_SIGS[i], Icons.getLargeActionImageIcon(OTHER_IMAGES[i]));
		}

		// The last category loop. For example, "sgrp" gets the tooltip "Search Builder" and the
		// default ID "Search_Builder".
		for (int i = 0; i < BUILDER_ACTION_SIGS.length; i++) {
			action_tooltip_table.put(BUILDER_ACTION_SIGS[i], BUILDER_TOOLTIPS[i]);
			action_tagName_table.put(BUILDER_ACTION_SIGS[i], BUILDER_ACTION_TAGNAMES[i]);
			action_default_id_table.put(BUILDER_ACTION_SIGS[i], BUILDER_ACTION_DEFAULT_IDS[i]);
			action_icon_table_16.put(BUILDER_ACTION_SIGS[i], Icons.getActionsImageIcon(BUILDER_IMAGES[i]));
			action_icon_table_24.put(BUILDER_ACTION_SIGS[i], Icons.getLargeActionImageIcon(BUILDER_IMAGES[i]));
		}
	}
}
