-- Data of the extension accueil, loaded at its first install: the default layout "defaut" (one row,
-- one column, one empty slot) that a home page without a layout of its own takes.

INSERT INTO LAYOUT (NAME_LAYOUT, HAS_CONTEXT_LAYOUT, DESCRIPTION_LAYOUT, SLOTS_LAYOUT, DATAS_LAYOUT)
SELECT 'defaut', 0, 'Une colonne',
  '[{"key":"6f1f3b52-3c1e-4d8a-9a57-0c6d2d1f0a01","allowed_card_types":[],"state":"EMPTY","view":null,"view_bo":null}]',
  '{"@class":"com.ixtevo.layout.grid.impl.SimpleGrid","rows":1,"columns":1}'
FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM LAYOUT WHERE NAME_LAYOUT = 'defaut');
