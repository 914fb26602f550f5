-- Starting data: what the server needs to start and to let the administrator log in.
-- Run after schema.sql, one statement at a time.

-- -------------------------------------------------------------------------------------
-- Organisation root, root role, the city and its server
-- -------------------------------------------------------------------------------------

-- Root of the organisation tree: GROUPID 1 (GroupManager treats group 1 as the root),
-- layer 0, no parent. TYPE_ID 0 = company, AREA_ID 0 = province (ConstantManager).
INSERT INTO GDTEL_GROUP (GROUPID, GROUP_NAME, SIMPLE_NAME, TYPE_ID, AREA_ID, GROUP_NO, FOLDER_SIZE, DATUM_ADMIN, DISPATCHER, ORDERID, GROUP_LAYER, PARENTID, HASCHILD, NOTE, ISARCDEPT, PHS_ADMIN, HASSTANDBY_FUND, ISUSE, VISIABLE, LINKGROUPID, LINKORDERID) VALUES (1, '广东电信', '广东电信', 0, 0, '01', 0, 0, 0, 1, 0, 0, 0, '组织机构根节点', 0, 0, 0, 1, 0, 0, 0);

-- Root role: top-level roles have PARENTID 0.
INSERT INTO SYS_ROLE (ROLEID, NAME, LAYER, PARENTID, HASCHILD, HOMEPAGE, NOTE) VALUES (1, '系统管理员', 0, 0, 0, 0, '根角色');

-- City 1 (TodoSchema works on city_id 1). Its GROUPID is the root group, so
-- GDCityServerManager.getCityID(GroupManager.getL2Group(1)) gives 1 for users of the root group.
-- VISIBLE 0 = listed.
INSERT INTO GDCITY (ID, CH_NAME, SIM_NAME, GROUPID, VISIBLE, URL) VALUES (1, '广东', 'GD', 1, 0, 'http://localhost/');

-- The city's Domino server; menu URLs use the placeholder #oaserver#.
INSERT INTO SERVER_CONFIG (ID, GDCITY_ID, SERVER_TYPE, DOM_NAME, IP_ADDRESS) VALUES (1, 1, 'oaserver', 'localhost', '127.0.0.1');

-- -------------------------------------------------------------------------------------
-- Administrator: user name admin, password admin (lowercase hex MD5), root group, root role
-- -------------------------------------------------------------------------------------
INSERT INTO GDTEL_USER (USERID, USERNAME, GROUPID, ROLEID, POSID, FULLNAME, PASSWORD, NAME, LOGINIP, ISLIMITIP, NOTE, ISUSE, CANSENDSMS, CREATEUSERID, CREATEDATE, HOMEPAGE, ORDERID, ADMINGROUPSCOPE, HASKEY, ISTIPS, HB_ID) VALUES (1, 'admin', 1, 1, 0, 'admin/GDTEL', '21232f297a57a5a743894a0e4a801fc3', '系统管理员', NULL, 0, '系统管理员', 1, 0, 0, SYSDATE, 0, 1, 0, 0, 0, 0);

-- -------------------------------------------------------------------------------------
-- Handle types: how a route (NODE_ROUTE.HANDLE_ID / HANDLE_ID2) picks its handler. 0 is the
-- default of every route; the others match the route columns that carry the handler:
-- PRO_USER/DEF_PRO_USER, PRO_GROUP, HANDLE_KEY/KEY_SHOW (a form field), DOMINO_FORMULA.
-- -------------------------------------------------------------------------------------
INSERT INTO HANDLE_TYPE (HANDLE_ID, HANDLE_NAME) VALUES (0, '无');
INSERT INTO HANDLE_TYPE (HANDLE_ID, HANDLE_NAME) VALUES (1, '指定人员');
INSERT INTO HANDLE_TYPE (HANDLE_ID, HANDLE_NAME) VALUES (2, '指定部门');
INSERT INTO HANDLE_TYPE (HANDLE_ID, HANDLE_NAME) VALUES (3, '表单域');
INSERT INTO HANDLE_TYPE (HANDLE_ID, HANDLE_NAME) VALUES (4, 'Domino公式');

-- -------------------------------------------------------------------------------------
-- ID counters (com.torbedex.CitySequenceManager): nextID(type, city) returns ID and stores
-- ID+1; without a row it returns -1. Types: 1 user, 2 group, 3 function, 4 role, 5 log,
-- 9 position, 10 flow config, 11 flow node, 12 node route, 13 flow module, 14 holiday,
-- 15 server config (all called with the object's city, 0 by default), 17 gdind user and
-- 18 gdind group (always city 0).
-- Every city counts in its own range so that IDs of different cities never meet: city 0 from
-- 100 (IDs below are kept for seed rows; functions from 1000, as the menu rows below take
-- 1-999), city c from c * 1000000.
-- -------------------------------------------------------------------------------------
INSERT INTO CITY_SEQUENCE (IDTYPE, CITYID, ID) VALUES (1, 0, 100);
INSERT INTO CITY_SEQUENCE (IDTYPE, CITYID, ID) VALUES (2, 0, 100);
INSERT INTO CITY_SEQUENCE (IDTYPE, CITYID, ID) VALUES (3, 0, 1000);
INSERT INTO CITY_SEQUENCE (IDTYPE, CITYID, ID) VALUES (4, 0, 100);
INSERT INTO CITY_SEQUENCE (IDTYPE, CITYID, ID) VALUES (5, 0, 100);
INSERT INTO CITY_SEQUENCE (IDTYPE, CITYID, ID) VALUES (9, 0, 100);
INSERT INTO CITY_SEQUENCE (IDTYPE, CITYID, ID) VALUES (10, 0, 100);
INSERT INTO CITY_SEQUENCE (IDTYPE, CITYID, ID) VALUES (11, 0, 100);
INSERT INTO CITY_SEQUENCE (IDTYPE, CITYID, ID) VALUES (12, 0, 100);
INSERT INTO CITY_SEQUENCE (IDTYPE, CITYID, ID) VALUES (13, 0, 100);
INSERT INTO CITY_SEQUENCE (IDTYPE, CITYID, ID) VALUES (14, 0, 100);
INSERT INTO CITY_SEQUENCE (IDTYPE, CITYID, ID) VALUES (15, 0, 100);
INSERT INTO CITY_SEQUENCE (IDTYPE, CITYID, ID) VALUES (17, 0, 100);
INSERT INTO CITY_SEQUENCE (IDTYPE, CITYID, ID) VALUES (18, 0, 100);
INSERT INTO CITY_SEQUENCE (IDTYPE, CITYID, ID) VALUES (1, 1, 1000000);
INSERT INTO CITY_SEQUENCE (IDTYPE, CITYID, ID) VALUES (2, 1, 1000000);
INSERT INTO CITY_SEQUENCE (IDTYPE, CITYID, ID) VALUES (3, 1, 1000000);
INSERT INTO CITY_SEQUENCE (IDTYPE, CITYID, ID) VALUES (4, 1, 1000000);
INSERT INTO CITY_SEQUENCE (IDTYPE, CITYID, ID) VALUES (5, 1, 1000000);
INSERT INTO CITY_SEQUENCE (IDTYPE, CITYID, ID) VALUES (9, 1, 1000000);
INSERT INTO CITY_SEQUENCE (IDTYPE, CITYID, ID) VALUES (10, 1, 1000000);
INSERT INTO CITY_SEQUENCE (IDTYPE, CITYID, ID) VALUES (11, 1, 1000000);
INSERT INTO CITY_SEQUENCE (IDTYPE, CITYID, ID) VALUES (12, 1, 1000000);
INSERT INTO CITY_SEQUENCE (IDTYPE, CITYID, ID) VALUES (13, 1, 1000000);
INSERT INTO CITY_SEQUENCE (IDTYPE, CITYID, ID) VALUES (14, 1, 1000000);
INSERT INTO CITY_SEQUENCE (IDTYPE, CITYID, ID) VALUES (15, 1, 1000000);

-- -------------------------------------------------------------------------------------
-- Menu (JspMethod.showMenu on menu.jsp after login)
-- The menu is the SYS_FUNCTION tree under the root function 1 (layer 0), filtered by the
-- user's role (SYS_ROLEFUNC) plus the user's extra roles (SYS_USER_ROLE).
-- Pattern for a menu section, one id range per section (100-199 organisation and security;
-- 200-599 for the other sections, one hundred each):
--   * a layer-1 parent row: FUNCTIONID = first id of the range, PARENTID 1, LAYER 1,
--     HASCHILD 1, ISMENU 1, URL '' ;
--   * one layer-2 row per page: PARENTID = the parent, LAYER 2, HASCHILD 0, ISMENU 1,
--     URL '/#webproject#/<path>.jsp' (#webproject# becomes server.web_project), ORDERID
--     for the order in the section;
--   * NO: 8 characters, '000' + the id padded to 5 digits;
--   * rights for the administrator role 1 (SYS_ROLEFUNC) and root group 1 (SYS_GROUPFUNC)
--     on the parent and every page row.
-- Columns of SYS_FUNCTION in order: FUNCTIONID, NAME, NO, URL, NEWWINDOW, ORDERID, LAYER,
-- PARENTID, HASCHILD, ISMENU, PERMITIP, NOTE, MODULE_ID, GDCITY_ID, NODE_ID.
-- -------------------------------------------------------------------------------------
INSERT INTO SYS_FUNCTION VALUES (1, '菜单', '00000001', '', 0, 0, 0, 0, 1, 1, NULL, '菜单根节点', 0, 0, 0);
INSERT INTO SYS_ROLEFUNC (ROLEID, FUNCTIONID) VALUES (1, 1);
INSERT INTO SYS_GROUPFUNC (GROUPID, FUNCTIONID) VALUES (1, 1);

-- 100-199: organisation and security (admin/*.jsp)
INSERT INTO SYS_FUNCTION VALUES (100, 'Organisation and security', '00000100', '', 0, 1, 1, 1, 1, 1, NULL, '', 0, 0, 0);
INSERT INTO SYS_FUNCTION VALUES (101, 'Users', '00000101', '/#webproject#/admin/users.jsp', 0, 1, 2, 100, 0, 1, NULL, '', 0, 0, 0);
INSERT INTO SYS_FUNCTION VALUES (102, 'Organisation tree', '00000102', '/#webproject#/admin/groups.jsp', 0, 2, 2, 100, 0, 1, NULL, '', 0, 0, 0);
INSERT INTO SYS_FUNCTION VALUES (103, 'Roles and their functions', '00000103', '/#webproject#/admin/roles.jsp', 0, 3, 2, 100, 0, 1, NULL, '', 0, 0, 0);
INSERT INTO SYS_FUNCTION VALUES (104, 'Functions and menus', '00000104', '/#webproject#/admin/functions.jsp', 0, 4, 2, 100, 0, 1, NULL, '', 0, 0, 0);
INSERT INTO SYS_FUNCTION VALUES (105, 'Extra roles of users', '00000105', '/#webproject#/admin/usersRoles.jsp', 0, 5, 2, 100, 0, 1, NULL, '', 0, 0, 0);
INSERT INTO SYS_FUNCTION VALUES (106, 'Menu rights of groups', '00000106', '/#webproject#/admin/groupfunction.jsp', 0, 6, 2, 100, 0, 1, NULL, '', 0, 0, 0);
INSERT INTO SYS_FUNCTION VALUES (107, 'Positions and default nodes', '00000107', '/#webproject#/admin/positions.jsp', 0, 7, 2, 100, 0, 1, NULL, '', 0, 0, 0);
INSERT INTO SYS_FUNCTION VALUES (108, 'External directory', '00000108', '/#webproject#/admin/gdind.jsp', 0, 8, 2, 100, 0, 1, NULL, '', 0, 0, 0);
INSERT INTO SYS_FUNCTION VALUES (109, 'Cities and servers', '00000109', '/#webproject#/admin/cities.jsp', 0, 9, 2, 100, 0, 1, NULL, '', 0, 0, 0);
INSERT INTO SYS_FUNCTION VALUES (110, 'OA server config', '00000110', '/#webproject#/admin/oaServer.jsp', 0, 10, 2, 100, 0, 1, NULL, '', 0, 0, 0);
INSERT INTO SYS_FUNCTION VALUES (111, 'server.xml', '00000111', '/#webproject#/admin/serverXml.jsp', 0, 11, 2, 100, 0, 1, NULL, '', 0, 0, 0);
INSERT INTO SYS_FUNCTION VALUES (112, 'Holidays', '00000112', '/#webproject#/admin/holidays.jsp', 0, 12, 2, 100, 0, 1, NULL, '', 0, 0, 0);
INSERT INTO SYS_FUNCTION VALUES (113, 'Online users', '00000113', '/#webproject#/admin/online.jsp', 0, 13, 2, 100, 0, 1, NULL, '', 0, 0, 0);
INSERT INTO SYS_FUNCTION VALUES (114, 'Edit log', '00000114', '/#webproject#/admin/editLog.jsp', 0, 14, 2, 100, 0, 1, NULL, '', 0, 0, 0);
INSERT INTO SYS_FUNCTION VALUES (115, 'Log tables', '00000115', '/#webproject#/admin/logTables.jsp', 0, 15, 2, 100, 0, 1, NULL, '', 0, 0, 0);
INSERT INTO SYS_ROLEFUNC (ROLEID, FUNCTIONID) VALUES (1, 100);
INSERT INTO SYS_ROLEFUNC (ROLEID, FUNCTIONID) VALUES (1, 101);
INSERT INTO SYS_ROLEFUNC (ROLEID, FUNCTIONID) VALUES (1, 102);
INSERT INTO SYS_ROLEFUNC (ROLEID, FUNCTIONID) VALUES (1, 103);
INSERT INTO SYS_ROLEFUNC (ROLEID, FUNCTIONID) VALUES (1, 104);
INSERT INTO SYS_ROLEFUNC (ROLEID, FUNCTIONID) VALUES (1, 105);
INSERT INTO SYS_ROLEFUNC (ROLEID, FUNCTIONID) VALUES (1, 106);
INSERT INTO SYS_ROLEFUNC (ROLEID, FUNCTIONID) VALUES (1, 107);
INSERT INTO SYS_ROLEFUNC (ROLEID, FUNCTIONID) VALUES (1, 108);
INSERT INTO SYS_ROLEFUNC (ROLEID, FUNCTIONID) VALUES (1, 109);
INSERT INTO SYS_ROLEFUNC (ROLEID, FUNCTIONID) VALUES (1, 110);
INSERT INTO SYS_ROLEFUNC (ROLEID, FUNCTIONID) VALUES (1, 111);
INSERT INTO SYS_ROLEFUNC (ROLEID, FUNCTIONID) VALUES (1, 112);
INSERT INTO SYS_ROLEFUNC (ROLEID, FUNCTIONID) VALUES (1, 113);
INSERT INTO SYS_ROLEFUNC (ROLEID, FUNCTIONID) VALUES (1, 114);
INSERT INTO SYS_ROLEFUNC (ROLEID, FUNCTIONID) VALUES (1, 115);
INSERT INTO SYS_GROUPFUNC (GROUPID, FUNCTIONID) VALUES (1, 100);
INSERT INTO SYS_GROUPFUNC (GROUPID, FUNCTIONID) VALUES (1, 101);
INSERT INTO SYS_GROUPFUNC (GROUPID, FUNCTIONID) VALUES (1, 102);
INSERT INTO SYS_GROUPFUNC (GROUPID, FUNCTIONID) VALUES (1, 103);
INSERT INTO SYS_GROUPFUNC (GROUPID, FUNCTIONID) VALUES (1, 104);
INSERT INTO SYS_GROUPFUNC (GROUPID, FUNCTIONID) VALUES (1, 105);
INSERT INTO SYS_GROUPFUNC (GROUPID, FUNCTIONID) VALUES (1, 106);
INSERT INTO SYS_GROUPFUNC (GROUPID, FUNCTIONID) VALUES (1, 107);
INSERT INTO SYS_GROUPFUNC (GROUPID, FUNCTIONID) VALUES (1, 108);
INSERT INTO SYS_GROUPFUNC (GROUPID, FUNCTIONID) VALUES (1, 109);
INSERT INTO SYS_GROUPFUNC (GROUPID, FUNCTIONID) VALUES (1, 110);
INSERT INTO SYS_GROUPFUNC (GROUPID, FUNCTIONID) VALUES (1, 111);
INSERT INTO SYS_GROUPFUNC (GROUPID, FUNCTIONID) VALUES (1, 112);
INSERT INTO SYS_GROUPFUNC (GROUPID, FUNCTIONID) VALUES (1, 113);
INSERT INTO SYS_GROUPFUNC (GROUPID, FUNCTIONID) VALUES (1, 114);
INSERT INTO SYS_GROUPFUNC (GROUPID, FUNCTIONID) VALUES (1, 115);

-- -------------------------------------------------------------------------------------
-- External directory (GDIND_GROUP): the root group the tree hangs from; new groups need a
-- parent in the cache (GDIndGroupManager.createGroup).
-- -------------------------------------------------------------------------------------
INSERT INTO GDIND_GROUP (GROUPID, GROUP_NAME, SIMPLE_NAME, PARENTID, ADDRESS, CODE, FAX, DUTY_PHONE, NOTE, ORDERID, LAYER, HASCHILD) VALUES (1, '外部通讯录', '外部通讯录', 0, '', '', '', '', '外部通讯录根节点', 0, 0, 0);

-- -------------------------------------------------------------------------------------
-- Menu of the workflow-configuration pages: function 200 under the menu root 1,
-- its pages 201-205 (URLs as in the pattern above), all granted to the root role 1.
-- Nodes and routes are reached from a flow of the flow list.
-- -------------------------------------------------------------------------------------
INSERT INTO SYS_FUNCTION (FUNCTIONID, NAME, NO, URL, NEWWINDOW, ORDERID, LAYER, PARENTID, HASCHILD, ISMENU, PERMITIP, NOTE, MODULE_ID, GDCITY_ID, NODE_ID) VALUES (200, 'Workflow configuration', '00000200', '', 0, 200, 1, 1, 1, 1, '', 'Flows, nodes, routes, modules and node rights', 0, 0, 0);
INSERT INTO SYS_FUNCTION (FUNCTIONID, NAME, NO, URL, NEWWINDOW, ORDERID, LAYER, PARENTID, HASCHILD, ISMENU, PERMITIP, NOTE, MODULE_ID, GDCITY_ID, NODE_ID) VALUES (201, 'Flows', '00000201', '/#webproject#/flow/flows.jsp', 0, 1, 2, 200, 0, 1, '', 'Flows, their nodes and routes', 0, 0, 0);
INSERT INTO SYS_FUNCTION (FUNCTIONID, NAME, NO, URL, NEWWINDOW, ORDERID, LAYER, PARENTID, HASCHILD, ISMENU, PERMITIP, NOTE, MODULE_ID, GDCITY_ID, NODE_ID) VALUES (202, 'Modules', '00000202', '/#webproject#/flow/modules.jsp', 0, 2, 2, 200, 0, 1, '', 'Application modules', 0, 0, 0);
INSERT INTO SYS_FUNCTION (FUNCTIONID, NAME, NO, URL, NEWWINDOW, ORDERID, LAYER, PARENTID, HASCHILD, ISMENU, PERMITIP, NOTE, MODULE_ID, GDCITY_ID, NODE_ID) VALUES (203, 'User node rights', '00000203', '/#webproject#/flow/userNodes.jsp', 0, 3, 2, 200, 0, 1, '', 'Nodes given to a user', 0, 0, 0);
INSERT INTO SYS_FUNCTION (FUNCTIONID, NAME, NO, URL, NEWWINDOW, ORDERID, LAYER, PARENTID, HASCHILD, ISMENU, PERMITIP, NOTE, MODULE_ID, GDCITY_ID, NODE_ID) VALUES (204, 'SMS subscriptions', '00000204', '/#webproject#/flow/userSms.jsp', 0, 4, 2, 200, 0, 1, '', 'Nodes whose work a user is told of by SMS', 0, 0, 0);
INSERT INTO SYS_FUNCTION (FUNCTIONID, NAME, NO, URL, NEWWINDOW, ORDERID, LAYER, PARENTID, HASCHILD, ISMENU, PERMITIP, NOTE, MODULE_ID, GDCITY_ID, NODE_ID) VALUES (205, 'Position node rights', '00000205', '/#webproject#/flow/posNodes.jsp', 0, 5, 2, 200, 0, 1, '', 'Default nodes of a position', 0, 0, 0);
INSERT INTO SYS_ROLEFUNC (ROLEID, FUNCTIONID) VALUES (1, 200);
INSERT INTO SYS_ROLEFUNC (ROLEID, FUNCTIONID) VALUES (1, 201);
INSERT INTO SYS_ROLEFUNC (ROLEID, FUNCTIONID) VALUES (1, 202);
INSERT INTO SYS_ROLEFUNC (ROLEID, FUNCTIONID) VALUES (1, 203);
INSERT INTO SYS_ROLEFUNC (ROLEID, FUNCTIONID) VALUES (1, 204);
INSERT INTO SYS_ROLEFUNC (ROLEID, FUNCTIONID) VALUES (1, 205);
INSERT INTO SYS_GROUPFUNC (GROUPID, FUNCTIONID) VALUES (1, 200);
INSERT INTO SYS_GROUPFUNC (GROUPID, FUNCTIONID) VALUES (1, 201);
INSERT INTO SYS_GROUPFUNC (GROUPID, FUNCTIONID) VALUES (1, 202);
INSERT INTO SYS_GROUPFUNC (GROUPID, FUNCTIONID) VALUES (1, 203);
INSERT INTO SYS_GROUPFUNC (GROUPID, FUNCTIONID) VALUES (1, 204);
INSERT INTO SYS_GROUPFUNC (GROUPID, FUNCTIONID) VALUES (1, 205);
